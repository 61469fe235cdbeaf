package com.daldato.lockscreen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the battery broadcast while anyone listens and hands each reading to the listeners.
 */
public class BatteryMonitor {

    public interface BatteryListener {
        void updateChargeStatus(BatteryStatus status);
    }

    public static class BatteryStatus {
        public final int percent;
        /**
         * BatteryManager.BATTERY_PLUGGED_*, 0 when on battery.
         */
        public final int plugType;

        public BatteryStatus(int percent, int plugType) {
            this.percent = percent;
            this.plugType = plugType;
        }

        public boolean isCharging() {
            // Any nonzero plug type counts as charging.
            return plugType != 0;
        }

        static BatteryStatus fromIntent(Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // e.g. level 150 of scale 200 gives 75; a scale of 0 or less takes the level as the
            // percent.
            int percent = scale > 0 ? level * 100 / scale : level;
            return new BatteryStatus(percent, intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
        }
    }

    private static BatteryMonitor instance;

    private final Context appContext;
    private final List<BatteryListener> listeners = new ArrayList<BatteryListener>();
    private BatteryStatus currentStatus;
    private boolean registered;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                onBatteryChanged(BatteryStatus.fromIntent(intent));
            }
        }
    };

    private BatteryMonitor(Context context) {
        appContext = context;
    }

    public static synchronized BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(BatteryListener listener) {
        synchronized (listeners) {
            // A duplicate add is ignored and gets no extra reading.
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
        if (!registered) {
            registered = true;
            // Registering returns the sticky last battery broadcast, so a reading is known before
            // the next change.
            Intent sticky = appContext.registerReceiver(batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (sticky != null) {
                currentStatus = BatteryStatus.fromIntent(sticky);
            }
        }
        if (currentStatus != null) {
            // A new listener gets the known reading at once instead of waiting for the next
            // broadcast.
            listener.updateChargeStatus(currentStatus);
        }
    }

    public void removeListener(BatteryListener listener) {
        boolean empty;
        synchronized (listeners) {
            listeners.remove(listener);
            empty = listeners.isEmpty();
        }
        // The receiver goes once the last listener is removed.
        if (empty && registered) {
            registered = false;
            appContext.unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * The last reading; with no listener yet it is read from the sticky battery broadcast.
     */
    public BatteryStatus getCurrentStatus() {
        if (currentStatus == null) {
            // A null receiver only reads the sticky broadcast; nothing stays registered.
            Intent sticky = appContext.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (sticky != null) {
                currentStatus = BatteryStatus.fromIntent(sticky);
            }
        }
        return currentStatus;
    }

    private void onBatteryChanged(BatteryStatus status) {
        currentStatus = status;
        List<BatteryListener> copy;
        synchronized (listeners) {
            // Listeners are called on a copy, so one may add or remove listeners during its call.
            copy = new ArrayList<BatteryListener>(listeners);
        }
        for (BatteryListener listener : copy) {
            listener.updateChargeStatus(status);
        }
    }
}
