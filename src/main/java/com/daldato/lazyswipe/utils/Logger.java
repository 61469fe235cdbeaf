package com.daldato.lazyswipe.utils;

import android.util.Log;

/**
 * The swipe menu's log: debug and info lines only while DEBUG is on, warnings and errors always.
 */
public class Logger {
    /**
     * Read on every call, so setting it turns debug and info output on or off at once.
     */
    public static boolean DEBUG = false;

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
