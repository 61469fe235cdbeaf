package com.duapps.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

/**
 * What the scenes have done so far, kept in private preferences: trigger times per scene, the
 * daily trigger count, the pending restart of detection, the last scene shown, the owner's
 * record.
 */
public class SceneHistory {

    private static final String PREFS = "ds_scene_history";

    private static SharedPreferences prefs(Context context) {
        return PrefsHelper.getPrefs(context, PREFS);
    }

    public static Boolean getDevSetting(Context context) {
        return prefs(context).getBoolean("dev_setting", false);
    }

    public static void setDevSetting(Context context, Boolean dev) {
        prefs(context).edit().putBoolean("dev_setting", dev).apply();
    }

    public static void setInitTime(Context context, long time) {
        prefs(context).edit().putLong("init_time", time).apply();
    }

    /** @return when the scene was last shown, 0 if never */
    public static long getLastShown(Context context, SceneType type) {
        // Keyed by the scene's key, so a changed key starts with no history.
        return prefs(context).getLong("trigger_time_" + type.key, 0);
    }

    public static void setSceneTriggerTime(Context context, SceneType type, long time) {
        prefs(context).edit().putLong("trigger_time_" + type.key, time).apply();
    }

    /** @return when any counted scene was last shown, 0 if never */
    public static long getLastTriggerTime(Context context) {
        return prefs(context).getLong("last_trigger_time", 0);
    }

    public static void setLastTriggerTime(Context context, long time) {
        prefs(context).edit().putLong("last_trigger_time", time).apply();
    }

    /** The count belongs to the day it was set on; on another day it reads 0. */
    public static int getTriggerCount(Context context) {
        SharedPreferences sp = prefs(context);
        // Compared as a local date string, so the count resets at local midnight, not 24 hours
        // after it was set.
        if (!today().equals(sp.getString("trigger_day", ""))) {
            return 0;
        }
        return sp.getInt("trigger_count", 0);
    }

    public static void setTriggerCount(Context context, int count) {
        // The day is written with the count, so setting any count, even 0, makes it today's count.
        prefs(context).edit().putInt("trigger_count", count).putString("trigger_day", today()).apply();
    }

    private static String today() {
        return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
    }

    public static long getRestartTime(Context context) {
        return prefs(context).getLong("restart_time", 0);
    }

    public static void setRestartTime(Context context, long time) {
        prefs(context).edit().putLong("restart_time", time).apply();
    }

    /** The scene whose notification is still shown, null when none. */
    public static void setLastScene(Context context, SceneType type) {
        // Storing null removes the entry, so the read then hands null to fromKey.
        prefs(context).edit().putString("last_scene", type == null ? null : type.key).apply();
    }

    public static SceneType getLastScene(Context context) {
        return SceneType.fromKey(prefs(context).getString("last_scene", null));
    }

    public static void setSceneEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("scene_enabled", enabled).apply();
    }

    /** The elected scene owner, "" when none is known. */
    public static String getOwner(Context context) {
        // Empty, not null, when unset; callers test with TextUtils.isEmpty.
        return prefs(context).getString("owner", "");
    }

    public static void setOwner(Context context, String owner) {
        prefs(context).edit().putString("owner", owner).apply();
    }

    /**
     * This package's own record is read from its history; another package's is the copy last
     * stored for it.
     */
    public static SceneOwnerInfo getOwnerInfo(Context context, String pkg) {
        // This package's record is built from its live history, so it never lags behind it.
        if (context.getPackageName().equals(pkg)) {
            SceneOwnerInfo info = new SceneOwnerInfo();
            info.triggerCount = getTriggerCount(context);
            info.lastTriggerTime = getLastTriggerTime(context);
            info.restartTime = getRestartTime(context);
            SceneType last = getLastScene(context);
            info.lastScene = last == null ? null : last.key;
            return info;
        }
        // A package with no stored copy gives an empty record: count 0, times 0, no scene.
        return SceneOwnerInfo.fromJson(prefs(context).getString("owner_info_" + pkg, null));
    }

    /** Storing this package's record writes its history; null drops another package's copy. */
    public static void setOwnerInfo(Context context, String pkg, SceneOwnerInfo info) {
        if (context.getPackageName().equals(pkg) && info != null) {
            // These go through the setters, so the count is stamped with today's date.
            setTriggerCount(context, info.triggerCount);
            setLastTriggerTime(context, info.lastTriggerTime);
            setRestartTime(context, info.restartTime);
            setLastScene(context, SceneType.fromKey(info.lastScene));
        } else {
            // Another package's copy is kept as JSON under its package name; storing null removes
            // it.
            prefs(context).edit().putString("owner_info_" + pkg, info == null ? null : info.toJson()).apply();
        }
    }
}
