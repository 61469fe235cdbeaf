// Stand-in for the motu common log helper com.baidu.motucommon.log.Log: writes to android.util.Log.
package com.baidu.motucommon.log;

public final class Log {

    private Log() {
    }

    public static void trace(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void note(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
