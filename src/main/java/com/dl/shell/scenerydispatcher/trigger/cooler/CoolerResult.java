/*
 * Holds one memory reading, used and total, plus a system-mode flag and a process list, and turns
 * it into a whole percentage.
 */
package com.dl.shell.scenerydispatcher.trigger.cooler;

import java.util.List;

/**
 * Result of CoolerTrigger.collectResult()
 */
public class CoolerResult {
    private double usedValue;
    private double totalValue;

    private List<ProcessItem> processes;
    private boolean usesSystemMode = false;

    public CoolerResult(double used, double total, boolean useSystem, List<ProcessItem> processes) {
        this.usedValue = used;
        this.totalValue = total;
        this.processes = processes;
        this.usesSystemMode = useSystem;
    }

    /**
     * In system mode used is already a percentage and is truncated; otherwise used 3072 and total
     * 4096 give 307200 / 4096 = 75.
     */
    public int getPercent() {
        return usesSystemMode ? (int) usedValue : (int)(usedValue * 100 / totalValue);
    }
}
