// Stand-in for the motu common log helper com.baidu.motucommon.log.Logger: writes to android.util.Log.
package com.baidu.motucommon.log;

public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
