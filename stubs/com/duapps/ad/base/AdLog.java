// Stand-in for the DU ad SDK's log helper (com.duapps.ad.base.AdLog): writes to android.util.Log.
package com.duapps.ad.base;

import android.util.Log;

public class AdLog {
    private static final String PREFIX = "DuAd.";
    private static final boolean sEnabled = true;

    public static boolean isLogEnabled() {
        return sEnabled;
    }

    public static boolean isLoggable() {
        return sEnabled;
    }

    public static void trace(String tag, String msg) {
        if (sEnabled) Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (sEnabled) Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (sEnabled) Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (sEnabled) Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (sEnabled) Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        if (sEnabled) Log.e(PREFIX + tag, String.valueOf(msg), t);
    }
}
