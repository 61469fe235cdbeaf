package com.daldato.cache.base.core.service.memory;

import com.duapps.util.MemoryUtil;

/**
 * The device's total and free (free + cached) memory in kB, as /proc/meminfo gave them at the last
 * refresh; 0 before the first refresh and when the file cannot be read.
 */
public class MemoryProvider {

    /**
     * Index 0 is the free amount and index 1 the total, as the getters read them.
     */
    private int[] memInfoKb = new int[]{0, 0};

    public void refresh() {
        // The whole array is replaced, so a getter never mixes values from two refreshes.
        memInfoKb = MemoryUtil.getMemInfoKb();
    }

    public double getTotalMemory() {
        return memInfoKb[1];
    }

    public double getFreeMemory() {
        return memInfoKb[0];
    }
}
