package com.duapps.scene;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.garrilix.lib.IoUtils;

import com.duapps.util.MemoryUtil;
import com.duapps.util.ProcessUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * The device readings the scenes compare with their thresholds (CPU and memory use), and the
 * scene owner: of the sister apps that carry the scenes, only one (the owner) runs detection and
 * posts notifications; the others follow it.
 */
public class MemoryMonitor {

    /** The /proc/stat idle and total jiffies of the previous sample; 0 starts a new series. */
    public static long cpuIdleBase;
    public static long cpuTotalBase;

    /**
     * @return the percentage of CPU time used since the previous sample; the first sample of a
     * series (bases 0) only sets the bases and returns 0
     */
    public static int getCpuUsage() {
        long[] stat = readCpuStat();
        if (stat == null) {
            return 0;
        }
        long idle = stat[0];
        long total = stat[1];
        int usage = 0;
        // Uses the deltas since the last sample. For example, total 1000→1200 and idle 600→650
        // give (200-50)*100/200 = 75. A total that did not grow leaves usage at 0.
        if (cpuTotalBase != 0 && total > cpuTotalBase) {
            usage = (int) (100 * ((total - cpuTotalBase) - (idle - cpuIdleBase)) / (total - cpuTotalBase));
        }
        // The bases always move to this sample, so the next call measures from here.
        cpuIdleBase = idle;
        cpuTotalBase = total;
        return usage;
    }

    /** @return {idle, total} from the "cpu" line of /proc/stat, null when unreadable */
    private static long[] readCpuStat() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/stat"));
            String line = br.readLine();
            if (line == null || !line.startsWith("cpu")) {
                return null;
            }
            // The fields after the "cpu" label are counters; their sum is the total.
            String[] parts = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            // idle + iowait
            long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
            return new long[]{idle, total};
        } catch (Exception e) {
            // Any read or parse failure, a short line included, gives no sample and leaves the
            // bases as they were.
            return null;
        } finally {
            IoUtils.closeQuietly(br);
        }
    }

    /** @return the percentage of memory in use, 0 when it cannot be read */
    public static int getUsedPercent() {
        int[] mem = MemoryUtil.getMemInfoKb();
        // mem[1] serves as the total and mem[0] as the free part. For example, 2000000 and 500000
        // kB give 75. A total of 0 reads as 0%.
        if (mem[1] <= 0) {
            return 0;
        }
        // 100L makes the product long; 33554432 kB * 100 would overflow int.
        return (int) ((mem[1] - mem[0]) * 100L / mem[1]);
    }

    /**
     * @return the ongoing scene named by the config: it keeps its own notification (id 1027) and
     * is still checked while detection is paused; null when none
     */
    public static SceneType getOngoingScene(Context context) {
        return SceneType.fromKey(SceneConfigManager.getSettings(context).ongoingScene);
    }

    /** @return whether the scene's config gives it a landing page entrance */
    public static boolean hasEntrance(Context context, SceneType type) {
        SceneConfigManager.SceneConfig config = SceneConfigManager.getConfig(context, type);
        return config != null && (config.singleEnabled || config.multiEnabled);
    }

    /**
     * @return the scene owner. The owner kept is used while it is installed; otherwise the owner
     * is elected: of the installed packages that carry the scenes (they declare
     * {@link SceneEmptyActivity}), the one installed first, the package name deciding a tie. Every
     * sister app elects by the same rule, so they agree without asking each other.
     */
    public static String getOwner(Context context) {
        String owner = SceneHistory.getOwner(context);
        // A kept owner that is no longer installed is dropped and a new one is elected.
        if (!TextUtils.isEmpty(owner) && ProcessUtil.isPackageInstalled(context, owner)) {
            return owner;
        }
        owner = electOwner(context);
        SceneHistory.setOwner(context, owner);
        // The default package records only the first election; later ones leave it as it is.
        if (TextUtils.isEmpty(SceneOwnerPrefs.getDefaultPackage(context))) {
            SceneOwnerPrefs.setDefaultPackage(context, owner);
        }
        return owner;
    }

    /** @return the owner whose record a sync broadcast announces */
    public static String getSyncOwner(Context context) {
        return getOwner(context);
    }

    private static String electOwner(Context context) {
        PackageManager pm = context.getPackageManager();
        // This package is the fallback when no listed package declares the scene activity.
        String best = context.getPackageName();
        // MAX_VALUE lets the first carrier found win the first comparison.
        long bestTime = Long.MAX_VALUE;
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        for (PackageInfo info : packages) {
            if (!carriesScenes(info)) {
                continue;
            }
            if (info.firstInstallTime < bestTime
                    || (info.firstInstallTime == bestTime && info.packageName.compareTo(best) < 0)) {
                best = info.packageName;
                bestTime = info.firstInstallTime;
            }
        }
        return best;
    }

    private static boolean carriesScenes(PackageInfo info) {
        // A package whose activity list is null does not count.
        if (info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                // Matched by this class's full name, so a carrier must declare the activity under
                // the same package and class name.
                if (SceneEmptyActivity.class.getName().equals(activity.name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
