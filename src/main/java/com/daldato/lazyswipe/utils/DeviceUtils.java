package com.daldato.lazyswipe.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Device lookups for the swipe menu: installed, launcher, running and foreground apps, the
 * navigation bar, the network.
 */
public class DeviceUtils {
    /**
     * The usage stats window: packages used in the last 24 hours.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** Screens shorter than this (dp) have no room for the menu's ads. */
    private static final int AD_SCREEN_MIN_HEIGHT_DP = 480;

    /**
     * Apps with a launcher entry, in the package manager's order; a new list on every call.
     */
    public static List<String> getInstalledPackages(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A package with several launcher activities is listed once, in the place of its first
        // activity.
        Set<String> packages = new LinkedHashSet<String>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        return new ArrayList<String>(packages);
    }

    /**
     * The home screen apps.
     */
    public static List<String> getLauncherPkgs(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<String> packages = new ArrayList<String>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            // A package with several home activities is listed once; the list is short enough for
            // contains().
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    /**
     * Apps the menu never offers: the home screens and this app.
     */
    public static Set<String> getExcludedPackages(Context context) {
        Set<String> excluded = new HashSet<String>(getLauncherPkgs(context));
        excluded.add(context.getPackageName());
        return excluded;
    }

    /**
     * Apps whose own swipe menu takes over the foreground tracking; none unless the server config
     * names them.
     */
    public static Set<String> getIgnoredPkgs(Context context) {
        Set<String> ignored = new HashSet<String>();
        for (String pkg : AppUsageManager.getInstance().getIgnoredPkgs()) {
            // Names from the config that are not on this device are dropped, so the set holds only
            // installed packages.
            if (isPackageInstalled(context.getPackageManager(), pkg)) {
                ignored.add(pkg);
            }
        }
        return ignored;
    }

    /**
     * Any installed package counts, with or without a launcher entry. An unknown name makes
     * getPackageInfo throw NameNotFoundException, which means false.
     */
    public static boolean isPackageInstalled(PackageManager pm, String pkg) {
        try {
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the foreground is a home screen, over which the menu may always open.
     */
    public static boolean isHomeScreen(Context context, String[] topPackages) {
        // With no foreground known, the home screen is not assumed. An empty array also gives
        // false.
        if (topPackages == null) {
            return false;
        }
        // Looked up once per call, before the loop.
        List<String> launchers = getLauncherPkgs(context);
        for (String pkg : topPackages) {
            if (launchers.contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The packages of the running processes.
     */
    public static Set<String> getRunningPackages(Context context) {
        Set<String> packages = new HashSet<String>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list gives an empty set, and a process with a null pkgList is skipped.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        packages.add(pkg);
                    }
                }
            }
        }
        return packages;
    }

    /**
     * The packages of the recent tasks, or null from Android 5.0 on, where other apps' tasks are
     * hidden.
     */
    @SuppressWarnings("deprecation")
    public static Set<String> getRecentTaskPackages(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        Set<String> packages = new LinkedHashSet<String>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes at most the 20 most recent tasks and leaves out tasks that can't be started again.
        // The LinkedHashSet keeps getRecentTasks' order and lists a package once.
        for (ActivityManager.RecentTaskInfo task : am.getRecentTasks(20, ActivityManager.RECENT_IGNORE_UNAVAILABLE)) {
            // Tasks without a base intent component give no package.
            if (task.baseIntent != null && task.baseIntent.getComponent() != null) {
                packages.add(task.baseIntent.getComponent().getPackageName());
            }
        }
        return packages;
    }

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        // Only MODE_ALLOWED counts as granted. MODE_DEFAULT and MODE_IGNORED both mean no access.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The packages used in the last day, from the usage stats, the last used first.
     */
    public static Set<String> getUsageStatsPackages(Context context) {
        Set<String> packages = new LinkedHashSet<String>();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // An app can have several daily entries in the window. After the sort below, the set keeps
        // the first one, which is its latest use. A null result gives an empty set.
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - DAY_MILLIS, now);
        if (stats != null) {
            Collections.sort(stats, new Comparator<UsageStats>() {
                @Override
                public int compare(UsageStats first, UsageStats second) {
                    // Second is compared with first, so the order is newest first.
                    return Long.compare(second.getLastTimeUsed(), first.getLastTimeUsed());
                }
            });
            for (UsageStats stat : stats) {
                packages.add(stat.getPackageName());
            }
        }
        return packages;
    }

    /**
     * True on ROMs (MIUI) that keep the foreground app from other apps, where the
     * do-not-disturb list can't work.
     */
    public static boolean isSpecialDevice() {
        return !TextUtils.isEmpty(SwipeUtil.getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * From Android 5.1 on the foreground app can't be told from the home screen, so "home screen
     * only" is not offered.
     */
    public static boolean isHomeOnlyDisabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Focus moves to the ROM's own floating windows on special devices; losing it there does not
     * close the menu.
     */
    public static boolean shouldIgnoreFocusLoss() {
        return isSpecialDevice();
    }

    /**
     * Hardware Back and Home keys mean there is no on-screen navigation bar.
     */
    public static boolean hasNoNavigationBar() {
        // Both keys must be present. A device with only one of them counts as having a navigation
        // bar.
        return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    }

    /**
     * x is the screen width in pixels. y is the platform's navigation_bar_height in pixels, or 0
     * when that resource is not found (getIdentifier returns 0).
     */
    public static Point getNavigationBarSize(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        return new Point(resources.getDisplayMetrics().widthPixels, height);
    }

    public static boolean isAdScreenSupported(Context context) {
        // Float division gives the height in dp. For example, 1920 px at density 3.0 is 640 dp,
        // which passes. 1280 px at density 3.0 is about 427 dp, which does not.
        return context.getResources().getDisplayMetrics().heightPixels
                / context.getResources().getDisplayMetrics().density >= AD_SCREEN_MIN_HEIGHT_DP;
    }

    /**
     * The device's memory in whole gigabytes, which the column ad's level range is matched
     * against.
     */
    public static int getLevel(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division truncates: a device reporting 5.6 GiB gives 5, and anything under 1 GiB
        // gives 0.
        return (int) (info.totalMem / (1024L * 1024 * 1024));
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is still connecting, gives false.
        return info != null && info.isConnected();
    }

    /**
     * A short stats key for a URL: its MD5 in hex.
     */
    public static String encodeKey(String value) {
        try {
            // getBytes() uses the platform's default charset, and a null value throws. The result
            // is always 32 lowercase hex characters, two per byte.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Gives a decimal hashCode, which can be negative, so such keys never look like the
            // hex ones.
            return String.valueOf(value.hashCode());
        }
    }

    public static String listToString(List<String> list) {
        // No escaping is done, so an entry that holds a comma can't be split back out. An empty
        // list gives "".
        return TextUtils.join(",", list);
    }
}
