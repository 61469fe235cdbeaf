package com.dl.shell.scenerydispatcher.scene;

import android.os.Bundle;

import com.dl.shell.scenerydispatcher.trigger.cooler.CoolerTrigger;

/**
 * Scene offered when the memory in use reaches memoryPercent.
 */
public class MemoryUsageExecutor extends BaseScene {

    public int memoryPercent = 85;
    private int currentPercent;

    @Override
    public String getName() {
        return "scenery_memoryusage";
    }

    @Override
    public boolean shouldShow(Bundle extras) {
        currentPercent = CoolerTrigger.getInstance().collectResult().getPercent();
        if (DEBUG) debugLog("config percent = " + memoryPercent + ", current = " + currentPercent);
        if (currentPercent < memoryPercent) return false;
        return super.shouldShow(extras);
    }

    @Override
    protected boolean show(Bundle extras) {
        Bundle data = extras != null ? new Bundle(extras) : new Bundle();
        data.putInt("scenery_extra_memorypercent", currentPercent);
        return super.show(data);
    }
}
