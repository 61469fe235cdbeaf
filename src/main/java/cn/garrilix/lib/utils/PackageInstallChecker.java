/*
 * Looks a package up by name, including entries that GET_UNINSTALLED_PACKAGES still reports, and
 * calls it installed only when its APK file exists. A null or empty name, or an unknown package,
 * gives false.
 */
package cn.garrilix.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

public class PackageInstallChecker {

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                String apkFilePath = info.sourceDir;
                if (!TextUtils.isEmpty(apkFilePath)) {
                    File apkFile = new File(apkFilePath);
                    // The file check turns entries whose APK is gone into false.
                    installed = apkFile.exists();
                }
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        return installed;
    }

}
