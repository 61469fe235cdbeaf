package com.dl.shell.scenerydispatcher.scene;

import android.os.Bundle;

import com.dl.shell.scenerydispatcher.trigger.BatteryInfoReceiver;

/**
 * Scene offered when the battery level fell by batteryPercent or more within measureTimeMinute.
 */
public class BatterySharpDecExecutor extends BaseScene {

    public int batteryPercent = 3;
    public int measureTimeMinute = 10;

    @Override
    public String getName() {
        return "scenery_battery_sharpdec";
    }

    @Override
    public boolean shouldShow(Bundle extras) {
        // The window is given in minutes, so the default 10 becomes 600,000 ms. Samples of 80, 79
        // and 77 give a drop of 3, which meets the default of 3.
        int drop = BatteryInfoReceiver.getLevelDrop(measureTimeMinute * 60000L);
        if (DEBUG) debugLog("config percent = " + batteryPercent + ", drop = " + drop);
        // The cheap battery test runs before the stored-count rules.
        if (drop < batteryPercent) return false;
        return super.shouldShow(extras);
    }
}
