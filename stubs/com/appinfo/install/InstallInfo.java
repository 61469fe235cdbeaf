// Stand-in for the install-info library com.appinfo.install.InstallInfo: the time since this app was
// first installed on the device (PackageInfo.firstInstallTime), in ms.
package com.appinfo.install;

import android.app.Application;
import android.content.pm.PackageManager;

public final class InstallInfo {

    private static final InstallInfo INSTANCE = new InstallInfo();

    private InstallInfo() {
    }

    public static InstallInfo getInstance() {
        return INSTANCE;
    }

    /** Milliseconds since the first install; 0 while that is unknown. */
    public long getTimeSinceInstall() {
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
