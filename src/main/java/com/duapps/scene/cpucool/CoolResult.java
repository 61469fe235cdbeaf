package com.duapps.scene.cpucool;

import com.duapps.scene.appinfo.ProcessItem;

import java.util.List;

/**
 * The result of the clear list.
 * @see CpuCoolManager#collectResult(boolean, boolean)
 */
public class CoolResult {

    private double memoryFreed;
    private double cacheFreed;
    private List<ProcessItem> processes;
    private boolean coolingActive = false;

    /**
     * Argument order is memory then cache, the reverse of the listener's onUsageUpdated.
     */
    public CoolResult(double memoryFreed, double cacheFreed, boolean coolingActive, List<ProcessItem> processes) {
        this.memoryFreed = memoryFreed;
        this.cacheFreed = cacheFreed;
        this.processes = processes;
        this.coolingActive = coolingActive;
    }

    /** @return What is the size of memory freed after cleansing */
    public int getFreedAmount() {
        // While cooling is active only memory counts, so 120.7 memory and 30.2 cache give 120, not
        // 150.
        if (coolingActive) {
            return (int) memoryFreed;
        }

        // Sum is truncated, not rounded: 10.6 + 20.6 gives 31.
        return (int) (cacheFreed + memoryFreed);
    }

    /**
     * Returns the list of (possibly) runnning process appeared in the last scanning.
     * 
     * @return list of processes
     */
    public List<ProcessItem> getProcesses() {
        return processes;
    }
}
