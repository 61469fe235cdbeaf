// Stand-in for the DU ad SDK's data helpers (com.duapps.ad.base.DataUtils).
package com.duapps.ad.base;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DataUtils {

    /** Whether mobile data is on; {@code fallback} when the state can't be read. */
    public static boolean isMobileDataEnabled(ConnectivityManager cm, boolean fallback) {
        if (cm == null) {
            return fallback;
        }
        try {
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return info == null ? fallback : info.isAvailable() && info.isConnectedOrConnecting();
        } catch (Exception e) {
            return fallback;
        }
    }
}
