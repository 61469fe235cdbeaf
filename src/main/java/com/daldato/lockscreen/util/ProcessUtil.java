/*
 * Finds the current process's name by matching its pid against the running app processes, and
 * caches a found name in a static field so later calls return it directly.
 */
package com.daldato.lockscreen.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class ProcessUtil {

    static String sProcessName = null;

    public static String getProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }

        if (context == null) {
            return "unknown";
        }

        if (sProcessName == null) {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            // A null process list falls back to the package name; neither this nor the unknown
            // results are cached, so later calls search again.
            if (list == null) {
                return context.getPackageName();
            }

            for (RunningAppProcessInfo process : list) {
                if (process.pid == pid) {
                    sProcessName = process.processName;
                    return sProcessName;
                }
            }

            return "unknown";
        } else {
            return sProcessName;
        }
    }

}
