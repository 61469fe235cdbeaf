/*
 * Reports whether a package name is installed by asking PackageManager for its info, returning
 * false when the lookup fails.
 */
package com.dl.shell.reflux.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 包管工具类
 */
public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;

        PackageManager pkgManager = context.getPackageManager();
        try {
            // Flags 0 requests only basic info; a name that is not installed throws
            // NameNotFoundException, which leaves the result false.
            PackageInfo packageInfo = pkgManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }
}
