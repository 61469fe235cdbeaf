// Stand-in for the motu common log helper com.baidu.motucommon.log.LogUtil: writes to android.util.Log.
package com.baidu.motucommon.log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
