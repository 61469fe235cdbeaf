package com.dl.shell.scenerydispatcher.util;

import android.os.Build;

/**
 * Device line written to the debug log when the dispatchers start.
 */
public class DeviceInfo {

    public static String getDeviceSummary() {
        // The format is manufacturer and model, then ", sdk " and the API level.
        return Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT;
    }
}
