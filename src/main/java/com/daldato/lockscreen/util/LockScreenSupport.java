package com.daldato.lockscreen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.daldato.lockscreen.ChargeSettings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Device facts the charging screen shows or depends on.
 */
public class LockScreenSupport {

    /**
     * The charging screen's views use android.animation, which came with API 11; 14 is the app's
     * floor.
     */
    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Available and total memory in kB from /proc/meminfo; zeros when it can't be read.
     */
    public static int[] getMemoryInfo() {
        int total = 0;
        int free = 0;
        // -1 marks "no MemAvailable line", because 0 is a valid reading and can't serve as the
        // marker.
        int available = -1;
        int cached = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // A line reads like "MemTotal:  3918172 kB", so parts[0] is the key with its colon
                // and parts[1] is the number.
                String[] parts = line.split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                int kb = Integer.parseInt(parts[1]);
                if ("MemTotal:".equals(parts[0])) {
                    total = kb;
                } else if ("MemFree:".equals(parts[0])) {
                    free = kb;
                } else if ("MemAvailable:".equals(parts[0])) {
                    available = kb;
                } else if ("Cached:".equals(parts[0])) {
                    cached = kb;
                }
            }
        } catch (IOException | NumberFormatException e) {
            Logger.w("LockScreenSupport", "meminfo: " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // Kernels without MemAvailable get free plus cached instead, e.g. 200000 + 800000 =
        // 1000000 kB.
        return new int[]{available >= 0 ? available : free + cached, total};
    }

    /**
     * The used share of external storage in percent; 0 when it can't be read.
     */
    public static int getSdCardUsedPercent() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The long getters exist only from JELLY_BEAN_MR2; older systems use the int ones.
            boolean hasLong = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
            long total = hasLong ? stat.getBlockCountLong() : stat.getBlockCount();
            if (total <= 0) {
                return 0;
            }
            long availableBlocks = hasLong ? stat.getAvailableBlocksLong() : stat.getAvailableBlocks();
            // The product is computed in long, so large block counts times 100 can't overflow. For
            // example, 1000 blocks with 250 available gives 75.
            return (int) ((total - availableBlocks) * 100 / total);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The ad strategy set for the card the drawer holds; 0 (none) when it holds no ad card.
     */
    public static int getAdStrategy(Context context, String adType) {
        if (adType == null) {
            return 0;
        }
        return ChargeSettings.getInstance(context).getAdStrategy();
    }

    /**
     * The cleaning step: stops the other apps' background processes and returns their icons.
     */
    public static List<Drawable> cleanBackgroundApps(Context context, int maxIcons) {
        List<Drawable> icons = new ArrayList<Drawable>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return icons;
        }
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (pkg.equals(context.getPackageName())) {
                    continue;
                }
                am.killBackgroundProcesses(pkg);
                if (icons.size() < maxIcons) {
                    // A package with no installed app entry is still stopped; it just adds no
                    // icon.
                    try {
                        icons.add(pm.getApplicationIcon(pkg));
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            }
        }
        return icons;
    }
}
