package com.duapps.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

/**
 * Hands the battery level to the battery scenes while the phone is not plugged in.
 */
public class BatteryInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only battery-changed intents go on, and only while on battery; a missing plug extra
        // counts as unplugged.
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())
                || intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level < 0 || scale <= 0) {
            return;
        }
        final Bundle b = new Bundle();
        // Scaled to a percentage: level 45 of scale 50 gives 90.
        b.putInt("battery_info_percent_key", level * 100 / scale);
        final SceneNotifier notifier = SceneNotifier.getInstance();
        // Both scenes get the same bundle on the scene thread rather than in onReceive.
        notifier.post(new Runnable() {
            @Override
            public void run() {
                notifier.dispatchScene(SceneType.BATTERY_LOW, b);
                notifier.dispatchScene(SceneType.BATTERY_SHARPDEC, b);
            }
        });
    }
}
