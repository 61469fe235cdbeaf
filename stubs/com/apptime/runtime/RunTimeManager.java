// Stand-in for the app-time library com.apptime.runtime.RunTimeManager: the app's used time, in ms,
// counted from its first install on this device (PackageInfo.firstInstallTime).
package com.apptime.runtime;

import android.app.Application;
import android.content.pm.PackageManager;

public final class RunTimeManager {

    private static final RunTimeManager INSTANCE = new RunTimeManager();

    private RunTimeManager() {
    }

    public static RunTimeManager getInstance() {
        return INSTANCE;
    }

    /** Milliseconds since the app was first installed; 0 while that is unknown. */
    public long getUsedTime() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) {
                return 0;
            }
            long installed = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), 0).firstInstallTime;
            return installed > 0 ? Math.max(0, System.currentTimeMillis() - installed) : 0;
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
