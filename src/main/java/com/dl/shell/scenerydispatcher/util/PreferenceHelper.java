package com.dl.shell.scenerydispatcher.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The dispatcher's stored state: config, rules, and per scene (or per package) counts and times.
 * A key that names a scene or package is the prefix of its entries.
 */
public class PreferenceHelper {

    /**
     * All state lives in one private preferences file. apply() writes to disk later, but reads see
     * the new value at once.
     */
    private static final String PREFS = "shell_scenery_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    private static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The day key is year × 1000 + day of year, e.g. day 33 of year Y gives Y·1000 + 33. Days
     * never exceed 366, so keys never collide across years.
     */
    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    // 场景展示次数（来电场景的共享上限按此计数）
    public static int getShowCount(Context context, String name) {
        // This is stored under the bare name, apart from the "_total" count that BaseScene checks.
        return getInt(context, name);
    }

    public static void saveShowCount(Context context, String name, int count) {
        putInt(context, name, count);
    }

    public static long getShowTime(Context context, String name) {
        return getLong(context, name + "_show_time", 0);
    }

    public static void saveShowTime(Context context, String name, long time) {
        putLong(context, name + "_show_time", time);
    }

    /**
     * Counts one show of the scene (today's and all-time count) and stores its time.
     */
    public static void recordShown(Context context, String name) {
        saveDailyCount(context, name, getDailyCount(context, name) + 1);
        saveTotalCount(context, name, getTotalCount(context, name) + 1);
        saveShowTime(context, name, System.currentTimeMillis());
    }

    public static int getDailyCount(Context context, String key) {
        // A count stored on another day reads as 0, so daily counts reset without any cleanup.
        return getInt(context, key + "_day") == today() ? getInt(context, key + "_daily") : 0;
    }

    public static void saveDailyCount(Context context, String key, int count) {
        // The day and the count are written in one edit so they can't get out of step.
        prefs(context).edit().putInt(key + "_day", today()).putInt(key + "_daily", count).apply();
    }

    public static int getTotalCount(Context context, String key) {
        return getInt(context, key + "_total");
    }

    public static void saveTotalCount(Context context, String key, int count) {
        putInt(context, key + "_total", count);
    }

    public static void saveLastTime(Context context, String key, long time) {
        putLong(context, key + "_last_time", time);
    }

    public static void saveCallerNumber(Context context, String key, String number) {
        putString(context, key + "_caller_number", number);
    }

    public static void saveSceneState(Context context, String name, boolean switchOn) {
        prefs(context).edit().putBoolean(name + "_switch", switchOn).apply();
    }

    public static int getSceneButtonType(Context context, String name) {
        return getInt(context, name + "_button_type");
    }

    public static void saveSceneButtonType(Context context, String name, int type) {
        putInt(context, name + "_button_type", type);
    }

    public static int getSceneContentType(Context context, String name) {
        // The content type defaults to 1, unlike the other ints, which default to 0.
        return prefs(context).getInt(name + "_content_type", 1);
    }

    public static void saveSceneContentType(Context context, String name, int type) {
        putInt(context, name + "_content_type", type);
    }

    public static int getFakeCardButtonType(Context context) {
        return getInt(context, "fakecard_button_type");
    }

    public static void saveFakeCardButtonType(Context context, int type) {
        putInt(context, "fakecard_button_type", type);
    }

    // 入口点击记录，安装时据此上报
    public static void saveClickTime(Context context, String pkg, long time) {
        putLong(context, pkg + "_click_time", time);
    }

    public static long getClickTime(Context context, String pkg) {
        return getLong(context, pkg + "_click_time", 0);
    }

    public static void saveEntryClick(Context context, String pkg, String entry) {
        putString(context, pkg + "_click_entry", entry);
    }

    public static String getEntryClick(Context context, String pkg) {
        // Returns null when the package was never clicked.
        return prefs(context).getString(pkg + "_click_entry", null);
    }

    public static long getFirstLaunchTime(Context context) {
        return getLong(context, "first_launch_time", 0);
    }

    public static void saveFirstLaunchTime(Context context, long time) {
        putLong(context, "first_launch_time", time);
    }

    public static long getNextPeriodTime(Context context) {
        return getLong(context, "next_period_time", 0);
    }

    public static void setNextPeriodTime(Context context, long time) {
        putLong(context, "next_period_time", time);
    }

    public static String getSceneryConfig(Context context) {
        // The config defaults to an empty string, and the white app list to null.
        return prefs(context).getString("scenery_config", "");
    }

    public static void saveSceneryConfig(Context context, String data) {
        putString(context, "scenery_config", data);
    }

    public static String getWhiteAppList(Context context) {
        return prefs(context).getString("white_app_list", null);
    }

    public static void saveWhiteAppList(Context context, String list) {
        putString(context, "white_app_list", list);
    }

    // 通用规则
    public static int getPriority(Context context) {
        // Unset priority reads as Integer.MAX_VALUE, and an unset priority time as -1.
        return prefs(context).getInt("general_priority", Integer.MAX_VALUE);
    }

    public static void savePriority(Context context, int priority) {
        putInt(context, "general_priority", priority);
    }

    public static long getPriorityTimestamp(Context context) {
        return getLong(context, "general_priority_time", -1);
    }

    public static void savePriorityTimestamp(Context context, long time) {
        putLong(context, "general_priority_time", time);
    }

    public static int getMaxShowCount(Context context, int def) {
        // The general caps and gaps take the caller's default when unset.
        return prefs(context).getInt("general_max_show", def);
    }

    public static void saveMaxShowCount(Context context, int count) {
        putInt(context, "general_max_show", count);
    }

    public static long getShowGap(Context context, long def) {
        return getLong(context, "general_show_gap", def);
    }

    public static void saveShowGap(Context context, long gap) {
        putLong(context, "general_show_gap", gap);
    }

    public static long getNewUserProtectTime(Context context, long def) {
        return getLong(context, "general_protect_time", def);
    }

    public static void saveNewUserProtectTime(Context context, long time) {
        putLong(context, "general_protect_time", time);
    }
}
