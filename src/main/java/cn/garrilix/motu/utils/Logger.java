package cn.garrilix.motu.utils;

import android.util.Log;

/**
 * The app's log, on top of android.util.Log. Debug and info lines are written only when
 * BuildInfo says this is not a production build; warnings and errors always are.
 */
public class Logger {
    private static final boolean VERBOSE = !BuildInfo.isProd;

    public static void debug(String tag, String msg) {
        if (VERBOSE) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (VERBOSE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * This is debug level, so it is silent in production builds; error and logError always write.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
