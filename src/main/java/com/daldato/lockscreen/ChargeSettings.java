package com.daldato.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The charging screen's stored settings.
 */
public class ChargeSettings {
    /**
     * The stored keys; renaming one loses values already saved under it.
     */
    private static final String PREFS_NAME = "lockscreen_charge_settings";
    private static final String KEY_OPEN = "open";
    private static final String KEY_LABEL_ENABLED = "label_enabled";
    private static final String KEY_LABEL = "label";
    private static final String KEY_COMPLETE_COUNT = "complete_count";
    private static final String KEY_AD_STRATEGY = "ad_strategy";

    /**
     * Guarded by getInstance's lock.
     */
    private static ChargeSettings instance;

    private final SharedPreferences prefs;

    private ChargeSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ChargeSettings getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds an activity.
            instance = new ChargeSettings(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isOpen() {
        // Off until the app turns it on.
        return prefs.getBoolean(KEY_OPEN, false);
    }

    public void setOpen(boolean open) {
        prefs.edit().putBoolean(KEY_OPEN, open).apply();
    }

    public boolean isLockLabelEnabled() {
        return prefs.getBoolean(KEY_LABEL_ENABLED, false);
    }

    public void setLockLabelEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_LABEL_ENABLED, enabled).apply();
    }

    public String getLockLabel() {
        // Empty, not null, when nothing is stored, so it can go straight onto a view.
        return prefs.getString(KEY_LABEL, "");
    }

    public void setLockLabel(String label) {
        prefs.edit().putString(KEY_LABEL, label).apply();
    }

    /**
     * Charging sessions begun since the last full battery was reported.
     */
    public int getCompleteCount() {
        return prefs.getInt(KEY_COMPLETE_COUNT, 0);
    }

    public void setCompleteCount(int count) {
        // apply() writes in the background; a read right after already sees the new count.
        prefs.edit().putInt(KEY_COMPLETE_COUNT, count).apply();
    }

    /**
     * The ChargingManager.AdStrategy value, 0 when none is set.
     */
    public int getAdStrategy() {
        return prefs.getInt(KEY_AD_STRATEGY, 0);
    }

    public void setAdStrategy(int strategy) {
        prefs.edit().putInt(KEY_AD_STRATEGY, strategy).apply();
    }
}
