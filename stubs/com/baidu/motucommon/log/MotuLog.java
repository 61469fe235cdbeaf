// Stand-in for the motu common log helper com.baidu.motucommon.log.MotuLog: writes to android.util.Log.
package com.baidu.motucommon.log;

public final class MotuLog {

    private MotuLog() {
    }

    public static void log(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
