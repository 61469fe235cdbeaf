/*
 * Answers two connectivity questions, whether any network is connected and whether Wi-Fi is
 * connected, through a ConnectivityManager that is fetched once and cached. Both methods return
 * false if the system service is unavailable.
 */
package com.dl.shell.reflux.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Cached after the first non-null lookup. The Context passed to later calls is then not used
     * to fetch it again.
     */
    private static ConnectivityManager connectivityManager;

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            // getSystemService can return null, which both public methods treat as not connected.
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * 获取网络状态
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;

        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // A null active network, for example in airplane mode, counts as not connected.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the Wi-Fi network's state is checked here; a connected mobile network still gives
        // false.
        return wifiInfo != null && wifiInfo.isConnected();
    }
}
