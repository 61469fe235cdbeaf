package com.daldato.lazyswipe.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * What the device's radios support.
 */
public class NetworkUtils {

    /**
     * True when the device has telephony with a SIM in place.
     */
    public static boolean isMobileDataSupported(Context context) {
        // Checked first, so devices without telephony never reach the TelephonyManager.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a ready SIM counts. An absent, PIN-locked or unknown SIM gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The system setting "vibrate when ringing" exists from Android 6.0 on.
     */
    public static boolean supportsVibrateWhenRinging() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
