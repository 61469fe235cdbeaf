package com.daldato.lockscreen.util;

import android.util.Log;

/**
 * The charging screen's debug log; ChargingManager.setDebug switches it on.
 */
public class DebugLog {

    public static boolean DEBUG = false;

    /**
     * Static and not final, so it can be switched while the app runs; while false, nothing is
     * written, errors included.
     */
    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * Gated by the same DEBUG flag as log(), so errors are also silent unless debugging is on.
     */
    public static void error(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
