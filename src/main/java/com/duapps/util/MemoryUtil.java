/*
 * Reads memory figures: per-process PSS through ActivityManager, and system-wide totals from
 * /proc/meminfo. getProcessesMemoryMb builds on getTotalPssForPids. It sums the PSS of every pid
 * of every given ProcessItem and converts kilobytes to megabytes.
 */
package com.duapps.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import cn.garrilix.lib.IoUtils;

import com.duapps.scene.appinfo.ProcessItem;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class MemoryUtil {
    private static final boolean DEBUG = DebugLog.isDebug();

    public static int[] getTotalPssForPids(ActivityManager am, int[] pids) {
        // Returns one entry per pid, each the total PSS in kilobytes. A null result becomes an
        // empty array, so callers can loop without a check.
        Debug.MemoryInfo[] pmis = am.getProcessMemoryInfo(pids);
        int[] allPss = null;
        if (null == pmis) {
            allPss = new int[0];
        } else {
            allPss = new int[pmis.length];
            for (int i = 0; i < pmis.length; i++) {
                allPss[i] = pmis[i].getTotalPss();
            }
        }
        return allPss;
    }

    /**
     * Reads total and available (free + cached) memory from /proc/meminfo.
     * 
     * @return int[]{available, total} unit kb
     */
    public static int[] getMemInfoKb() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"));
            // flag counts matching lines, and reading stops once three have matched.
            int flag = 0;
            int total = 0;
            int available = 0;
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                if (line.contains("MemTotal")) {
                    // parseLeadingInt takes the first run of digits, so "MemTotal:  3951232 kB"
                    // yields 3951232.
                    total = NumberParser.parseLeadingInt(line, 0);
                    flag++;
                } else if (line.contains("MemFree")) {
                    // Free and cached kilobytes are both added into available.
                    available += NumberParser.parseLeadingInt(line, 0);
                    flag++;
                } else if (line.contains("Cached")) {
                    available += NumberParser.parseLeadingInt(line, 0);
                    flag++;
                }
                if (flag == 3) {
                    break;
                }
            }
            // If either figure is zero or missing, the whole result is {0, 0}.
            if (available <= 0 || total <= 0) {
                return new int[]{0, 0};
            } else {
                return new int[]{available, total};
            }
        } catch (Exception e) {
            // unreadable meminfo falls through to the zero result
        } finally {
            IoUtils.closeQuietly(br);
        }
        return new int[]{0, 0};
    }

    public static int getProcessesMemoryMb(Context ctx, List<ProcessItem> selected) {
        int mem = 0;
        int length = selected.size();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < length; i++) {
            ProcessItem pi = selected.get(i);
            int[] pids = pi.getPidArray();
            int[] pss = getTotalPssForPids(am, pids);
            for (int nss : pss) {
                mem += nss;
            }
        }
        // Converts kilobytes to megabytes and truncates: 3,000 KB gives 2.93, then 2.
        return (int) (mem / 1024.0f * 1.0F);
    }
}
