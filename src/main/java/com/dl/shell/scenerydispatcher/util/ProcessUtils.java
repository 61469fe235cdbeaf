package com.dl.shell.scenerydispatcher.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {

    public static void killPackage(Context context, String pkgName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null package does nothing. The kill needs the
        // KILL_BACKGROUND_PROCESSES permission.
        if (am != null && pkgName != null) {
            am.killBackgroundProcesses(pkgName);
        }
    }
}
