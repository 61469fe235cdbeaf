package com.daldato.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.daldato.lockscreen.util.BatteryMonitor;
import com.daldato.lockscreen.util.DebugLog;
import com.daldato.lockscreen.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The charging screen's switch and watcher: while it is open it watches the battery and the
 * screen, and when the screen turns on during a charge it shows the charging screen.
 */
public class ChargingManager implements BatteryMonitor.BatteryListener {
    private static final String TAG = "ChargingManager";

    /**
     * The ad config's "screen" strategy numbers. Under 3, 4 and 5 an ad card can't be dragged
     * sideways (see DrawerTouchHelper).
     */
    public enum AdStrategy {
        /**
         * These numbers are stored in ChargeSettings; changing one misreads values already saved.
         */
        STRATEGY_1(1), STRATEGY_2(2), STRATEGY_3(3), STRATEGY_4(4), STRATEGY_5(5);

        private final int value;

        AdStrategy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Null for a number that names no strategy.
         */
        public static AdStrategy fromValue(int value) {
            for (AdStrategy strategy : values()) {
                if (strategy.value == value) {
                    return strategy;
                }
            }
            return null;
        }
    }

    /**
     * What the host app does for the charging screen.
     */
    public interface Callback {
        /**
         * The settings button on the charging screen was tapped.
         */
        void onSettingsClick(Context context);
    }

    /**
     * Told each time the charging screen shows and when it goes.
     */
    public interface ScreenListener {
        void onShow();

        void onDismiss();
    }

    private static ChargingManager instance;

    private final Context appContext;
    private final ChargeSettings settings;
    private Callback callback;
    private ScreenListener screenListener;
    private List<DismissablePanel> panels = new ArrayList<DismissablePanel>();
    private boolean watching;
    private boolean charging;
    private WeakReference<Activity> screen;

    /**
     * Only screen-on matters; charging is the last reading seen in updateChargeStatus.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Logger.d(TAG, "screen on, charging " + charging);
                if (charging) {
                    showScreen();
                }
            }
        }
    };

    private ChargingManager(Context context) {
        // Always the application context, as getInstance passes it.
        appContext = context;
        settings = ChargeSettings.getInstance(context);
        // A switch left open in an earlier process resumes watching as soon as the manager is
        // built.
        if (settings.isOpen()) {
            startWatching();
        }
    }

    public static synchronized ChargingManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChargingManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Switches the Logger and the DebugLog.
     */
    public static void setDebug(boolean log, boolean debugLog) {
        Logger.DEBUG = log;
        DebugLog.DEBUG = debugLog;
    }

    /**
     * Brings the watching in line with the switch (the app calls this on its periodic tick).
     */
    public static void update(Context context) {
        ChargingManager manager = getInstance(context);
        // Repeated calls change nothing once the watching matches the switch, as start and stop
        // check the flag.
        if (manager.isOpen()) {
            manager.startWatching();
        } else {
            manager.stopWatching();
        }
    }

    public boolean isOpen() {
        return settings.isOpen();
    }

    public void setOpen(boolean open) {
        // Stored first so update reads the new value.
        settings.setOpen(open);
        update(appContext);
    }

    public void open() {
        setOpen(true);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    Callback getCallback() {
        return callback;
    }

    public void setScreenListener(ScreenListener listener) {
        this.screenListener = listener;
    }

    public void setAdStrategy(AdStrategy strategy) {
        // Null is stored as 0, the same as no strategy set.
        settings.setAdStrategy(strategy == null ? 0 : strategy.getValue());
    }

    /**
     * The app's cards, shown in the drawer in this order when it holds no ad.
     */
    public void setPanels(List<DismissablePanel> panels) {
        // The list itself is kept, not copied, so the caller's later changes show in the drawer.
        this.panels = panels;
    }

    List<DismissablePanel> getPanels() {
        return panels;
    }

    public void setLockLabelEnabled(boolean enabled) {
        settings.setLockLabelEnabled(enabled);
    }

    public void setLockLabel(String label) {
        settings.setLockLabel(label);
    }

    private void startWatching() {
        // The flag keeps the receiver from being registered twice or unregistered when not
        // registered, which throws.
        if (watching) {
            return;
        }
        watching = true;
        appContext.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        // addListener delivers the known reading at once, so charging is set before the next
        // screen-on.
        BatteryMonitor.getInstance(appContext).addListener(this);
    }

    private void stopWatching() {
        if (!watching) {
            return;
        }
        watching = false;
        appContext.unregisterReceiver(screenReceiver);
        BatteryMonitor.getInstance(appContext).removeListener(this);
    }

    @Override
    public void updateChargeStatus(BatteryMonitor.BatteryStatus status) {
        ChargeTimeUtils.addReading(status);
        // Counted only on the change from battery to charger, so readings within one charge add
        // nothing.
        if (status.isCharging() && !charging) {
            // A new charge: its full battery gets reported once.
            settings.setCompleteCount(settings.getCompleteCount() + 1);
        }
        charging = status.isCharging();
    }

    private void showScreen() {
        // At most one charging screen: while the shown activity is alive, none is started.
        if (screen != null && screen.get() != null) {
            return;
        }
        Intent intent = new Intent(appContext, ChargingActivity.class);
        // NEW_TASK is required to start an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        appContext.startActivity(intent);
    }

    void onScreenShown(Activity activity) {
        screen = new WeakReference<Activity>(activity);
        if (screenListener != null) {
            screenListener.onShow();
        }
    }

    void onScreenDismissed(Activity activity) {
        // Only the shown screen clears the reference, so a late destroy of an older screen keeps
        // the newer one.
        if (screen != null && screen.get() == activity) {
            screen = null;
        }
        if (screenListener != null) {
            screenListener.onDismiss();
        }
    }

    /**
     * Finishes the charging screen if it is up.
     */
    public void closeScreen() {
        // The reference is weak, so a collected activity counts as no screen.
        Activity activity = screen == null ? null : screen.get();
        if (activity != null) {
            activity.finish();
        }
    }
}
