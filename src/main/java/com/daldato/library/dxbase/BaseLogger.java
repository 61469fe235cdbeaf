package com.daldato.library.dxbase;

import android.util.Log;

/**
 * Logs every message at debug level under "dxbase". Callers check BaseConfig.LOG_ENABLED first.
 */
public class BaseLogger {

    private static final String TAG = "dxbase";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
