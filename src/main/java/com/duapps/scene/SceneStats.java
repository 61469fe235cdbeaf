package com.duapps.scene;

import android.content.Context;

/**
 * Reads back what the CPU cooler saved in its preferences (see cpucool.CpuCoolPrefs): the time of
 * the last cooling and the figures shown for it.
 */
public class SceneStats {

    private static final String PREFS_CPU_COOL = "acc_cpu_cool_preferences";

    public static long getLastCoolTime(Context context) {
        // 0 when no cooling has been saved yet.
        return PrefsHelper.getPrefs(context, PREFS_CPU_COOL).getLong("_cpu_co_ls_ti", 0);
    }

    public static double getMemoryFreed(Context context) {
        // The value is stored as an int and widened to double. Stored under another type, getInt
        // throws ClassCastException.
        return PrefsHelper.getPrefs(context, PREFS_CPU_COOL).getInt("_cpu_co_ls_te", 0);
    }

    public static double getCacheFreed(Context context) {
        return PrefsHelper.getPrefs(context, PREFS_CPU_COOL).getInt("_cpu_co_ls_te_drop", 0);
    }
}
