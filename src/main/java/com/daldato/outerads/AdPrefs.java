package com.daldato.outerads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The outer ads' own state: the user's switch, the organic flag and the notification ad's times
 * and daily count.
 */
public class AdPrefs {

    private static final String PREFS_NAME = "outerads_prefs";

    private static final String KEY_FIRST_START_TIME = "first_start_time";
    private static final String KEY_ORGANIC = "organic";
    private static final String KEY_NOTIFICATION_AD_ON = "notification_ad_on";
    private static final String KEY_LAST_TRY_TIME = "last_try_time";
    private static final String KEY_LAST_SHOW_TIME = "last_show_time";
    private static final String KEY_SHOW_COUNT = "show_count";
    private static final String KEY_SHOW_COUNT_START_TIME = "show_count_start_time";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the time of the first start; later starts leave it as it is.
     */
    public static void setFirstStartTime(Context context, long time) {
        SharedPreferences prefs = getPrefs(context);
        // A stored 0 means "not set". A start time of 0 would therefore be overwritten at the next
        // start.
        if (prefs.getLong(KEY_FIRST_START_TIME, 0) == 0) {
            prefs.edit().putLong(KEY_FIRST_START_TIME, time).apply();
        }
    }

    /**
     * True until the app says otherwise, as the app's own organic flag.
     */
    public static boolean isOrganic(Context context) {
        return getPrefs(context).getBoolean(KEY_ORGANIC, true);
    }

    public static void setOrganic(Context context, boolean organic) {
        getPrefs(context).edit().putBoolean(KEY_ORGANIC, organic).apply();
    }

    /**
     * The user's own switch for the notification ad, on by default.
     */
    public static boolean isNotificationAdOn(Context context) {
        return getPrefs(context).getBoolean(KEY_NOTIFICATION_AD_ON, true);
    }

    public static long getLastTryTime(Context context) {
        return getPrefs(context).getLong(KEY_LAST_TRY_TIME, 0);
    }

    public static void setLastTryTime(Context context, long time) {
        getPrefs(context).edit().putLong(KEY_LAST_TRY_TIME, time).apply();
    }

    public static long getLastShowTime(Context context) {
        return getPrefs(context).getLong(KEY_LAST_SHOW_TIME, 0);
    }

    public static void markNotificationShown(Context context) {
        // Uses the current time, not a caller's time, unlike setLastTryTime.
        getPrefs(context).edit().putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis()).apply();
    }

    public static int getShowCount(Context context) {
        return getPrefs(context).getInt(KEY_SHOW_COUNT, 0);
    }

    /**
     * This only counts. Starting a new 24-hour window is resetShowCountStartTime's job.
     */
    public static void setShowCount(Context context, int count) {
        getPrefs(context).edit().putInt(KEY_SHOW_COUNT, count).apply();
    }

    /**
     * The start of the 24-hour window that the show count belongs to; 0 before the first show.
     */
    public static long getShowCountStartTime(Context context) {
        return getPrefs(context).getLong(KEY_SHOW_COUNT_START_TIME, 0);
    }

    public static void resetShowCountStartTime(Context context) {
        getPrefs(context).edit().putLong(KEY_SHOW_COUNT_START_TIME, System.currentTimeMillis()).apply();
    }
}
