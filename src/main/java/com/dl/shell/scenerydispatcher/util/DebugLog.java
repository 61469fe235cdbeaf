package com.dl.shell.scenerydispatcher.util;

import android.util.Log;

/**
 * Log switch of the shell modules; SceneryLibrary.init sets it from its options.
 */
public class DebugLog {

    /**
     * Logging is off by default. BaseScene.DEBUG reads this once when that class loads, so later
     * changes don't reach it.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (enabled) Log.e(tag, msg, t);
    }
}
