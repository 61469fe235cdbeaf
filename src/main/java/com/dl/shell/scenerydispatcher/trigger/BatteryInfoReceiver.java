package com.dl.shell.scenerydispatcher.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.dl.shell.scenerydispatcher.SceneryHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the battery levels of the last hour while discharging; a fall raises the battery scene,
 * whose executor measures the drop over its own window.
 */
public class BatteryInfoReceiver extends BroadcastReceiver {

    private static final long KEEP_MILLIS = 3600000L;
    /** {time, level} samples, oldest first; cleared while charging. */
    private static final List<long[]> samples = new ArrayList<long[]>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) && updateBatteryState(intent)) {
            SceneryHandler.getInstance().onSceneryOccur("scenery_battery_sharpdec", null);
        }
    }

    /**
     * @return whether the level fell since the last sample
     */
    public static boolean updateBatteryState(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        if (level < 0 || scale <= 0) return false;
        // The level is scaled to a percent, e.g. level 45 of scale 50 gives 90. A missing level or
        // a non-positive scale is ignored.
        int percent = level * 100 / scale;
        long now = System.currentTimeMillis();
        synchronized (samples) {
            // Any power source clears the history, so a drop never spans a charge.
            if (plugged != 0) {
                samples.clear();
                return false;
            }
            // Samples are kept oldest first, so trimming can stop at the first one that is within
            // the hour.
            while (!samples.isEmpty() && now - samples.get(0)[0] > KEEP_MILLIS) {
                samples.remove(0);
            }
            // The first sample after a clear never counts as a fall. Only a lower level than the
            // previous sample does.
            boolean fell = !samples.isEmpty() && percent < samples.get(samples.size() - 1)[1];
            samples.add(new long[]{now, percent});
            return fell;
        }
    }

    /**
     * Highest level within the window minus the current level.
     */
    public static int getLevelDrop(long windowMillis) {
        long now = System.currentTimeMillis();
        synchronized (samples) {
            if (samples.isEmpty()) return 0;
            // Samples of 80, 78 and 76 inside the window give 4. If no sample lies in the window,
            // max stays 0 and the result is minus the current level.
            long max = 0;
            for (long[] s : samples) {
                if (now - s[0] <= windowMillis) max = Math.max(max, s[1]);
            }
            return (int) (max - samples.get(samples.size() - 1)[1]);
        }
    }
}
