/*
 * Platform helpers that collect the package names of running processes, check the overlay
 * permission, choose the overlay window type, and compute how much of a fixed delay after install
 * is left.
 */
package cn.garrilix.motu.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

public class SystemUtils {

    public static HashSet<String> getRunningProcessPackages(Context context) {
        HashSet<String> runningProcessPackages = new HashSet<String>();
        // Above Lollipop, the package list comes from com.daldato.d.c.es.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The test is strictly greater than Lollipop, so API 21 takes the ActivityManager
            // branch below.
            List<com.duapps.scene.appinfo.ProcessItem> processes = com.duapps.scene.appinfo.ProcessLister.getProcessItems(context);
            if (null != processes && processes.size() > 0) {
                for (com.duapps.scene.appinfo.ProcessItem process : processes) {
                    runningProcessPackages.add(process.pkgName);
                }
            }
        } else {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
            if (null != appProcesses) {
                for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
                    String[] pkgList = info.pkgList;
                    if (null != pkgList) {
                        // Only the first package of each process is kept, empty names are skipped,
                        // and the set drops repeats.
                        String packagename = pkgList[0];
                        if (!TextUtils.isEmpty(packagename) && !runningProcessPackages.contains(packagename)) {
                            runningProcessPackages.add(packagename);
                        }
                    }
                }
            }
        }
        return runningProcessPackages;
    }

    public static boolean canDrawOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PhotoWonderApplication application = PhotoWonderApplication.getInstance();
            try {
                // Called through reflection with Settings.class as the receiver, which a static
                // method ignores. Below M there is no such check, and the method returns true.
                Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                return (Boolean) canDrawOverlays.invoke(Settings.class, application);
            }  catch (Exception e) {
                // 反射失败时视为允许
            }
        }
        return true;
    }

    /**
     * Toast windows are refused from Android 7.1.1 on, so an overlay there needs the system-alert
     * type, which the overlay permission allows.
     */
    public static boolean useSystemAlertWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && canDrawOverlay();
    }

    public static long getRemainingDelay() {
        // 剩余延迟时间，限制在0到67000毫秒之间
        long delay = 67000L - (System.currentTimeMillis() - AppPrefs.getInstallTime());
        // Installed 10,000 ms ago gives 57,000, and installed more than 67,000 ms ago gives 0. An
        // install time later than now gives more than 67,000, which is cut to 67,000.
        if (delay < 0) {
            delay = 0;
        } else if (delay > 67000L) {
            delay = 67000L;
        }
        return delay;
    }
}
