package com.dl.shell.scenerydispatcher.scene;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.dl.shell.scenerydispatcher.SceneryLibrary;

/**
 * Scene offered when the memory in use reaches memoryPercent.
 */
public class MemoryUsageExecutor extends BaseScene {

    public int memoryPercent = 85;
    /**
     * shouldShow sets this and show reads it, so the page gets the percent of the last check.
     */
    private int currentPercent;

    @Override
    public String getName() {
        return "scenery_memoryusage";
    }

    @Override
    public boolean shouldShow(Bundle extras) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) SceneryLibrary.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // The percent in use is (total − available) × 100 / total, computed in long. For example,
        // 4,000 MB total with 600 MB free gives 85. A total of zero reads as 0%, which avoids
        // dividing by zero.
        currentPercent = info.totalMem <= 0 ? 0 : (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
        if (DEBUG) debugLog("config percent = " + memoryPercent + ", current = " + currentPercent);
        if (currentPercent < memoryPercent) return false;
        return super.shouldShow(extras);
    }

    @Override
    protected boolean show(Bundle extras) {
        // The extras are copied so the caller's bundle is left unchanged.
        Bundle data = extras != null ? new Bundle(extras) : new Bundle();
        data.putInt("scenery_extra_memorypercent", currentPercent);
        return super.show(data);
    }
}
