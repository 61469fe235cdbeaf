/*
 * Wraps PackageManager and ActivityManager calls. It kills a package's background processes, tells
 * whether a package is installed, and fetches package info.
 */
package com.duapps.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ProcessUtil {
    public static void killBackgroundProcess(Context ctx, String pkgName) {
        ActivityManager actvityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        
        killBackgroundProcessByManager(actvityManager, pkgName);
    }

    private static void killBackgroundProcessByManager(ActivityManager am, String pkgName) {
        am.killBackgroundProcesses(pkgName);
    }

    /**
     * A NameNotFoundException from getPackageInfo is what signals absence. The returned info is
     * discarded.
     */
    public static boolean isPackageInstalled(Context ctx, String pkgName) {
        boolean installed = false;
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    public static boolean isPackageBlocked(Context ctx, String pkgName) {
        // Returns false for every package.
        return false;
    }

    //getPackageInfo的方法
    public static PackageInfo getPackageInfoOrNull(Context ctx, String pkgName) {
        PackageInfo pkgInfo = null;
        try {
            // A null name returns null without a query. GET_META_DATA includes manifest meta-data
            // in the result. A missing package also yields null, after printing a trace.
            if (null != pkgName) {
                pkgInfo = ctx.getPackageManager().
                getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            }
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return pkgInfo;
    }

}
