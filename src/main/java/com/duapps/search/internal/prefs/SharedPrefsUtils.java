/*
 * Stores and reads the search feature's settings in one private SharedPreferences file named by
 * FLOAT_SEARCH_PREFS, using three typed save/load helper pairs that every public accessor goes
 * through. Each accessor pairs a fixed key with a default that is returned when nothing has been
 * saved yet. Two of those defaults depend on screen size, and one is scaled from hours to
 * milliseconds. isNewUserProtected compares the stored protect window with the used time reported
 * by RunTimeManager.
 */
package com.duapps.search.internal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.apptime.runtime.RunTimeManager;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.SharedPrefsUtil;

public class SharedPrefsUtils {

    /**
     * Name of the single preferences file shared by every key below, so key names must stay unique
     * across all value types.
     */
    private static final String FLOAT_SEARCH_PREFS = "_search_prefs";

    private static final String FLOAT_SEARCH_ENABLED = "fss";

    /**
     * Stored as a plain int; getProtectTimeMillis converts it to milliseconds when it is read.
     */
    private static final String FLOAT_SEARCH_PROTECT = "fspt";//新用户保护，单位：小时

    public static void setFloatWindowEnabled(Context context, Boolean enabled) {
        // A null Boolean throws NullPointerException here when it is unboxed, before anything is
        // written.
        saveBoolean(context, "fwss", enabled.booleanValue());
    }

    public static boolean isFloatWindowEnabled(Context context) {
        return loadBoolean(context, "fwss", false);
    }

    public static void setUfcsEnabled(Context context, Boolean enabled) {
        saveBoolean(context, "ufcs", enabled.booleanValue());
    }

    public static boolean isUfcsEnabled(Context context) {
        return loadBoolean(context, "ufcs", false);
    }

    public static void setFloatViewX(Context context, int x) {
        saveInt(context, "fwshv_x", x);
    }

    public static int getFloatViewX(Context context) {
        // With nothing saved, X defaults to the full screen width from ScreenUtils, which places
        // the view at the right edge.
        return loadInt(context, "fwshv_x", ScreenUtils.getScreenWidth(context));
    }

    public static void setFloatViewY(Context context, int y) {
        saveInt(context, "fwshv_y", y);
    }

    public static int getFloatViewY(Context context) {
        // With nothing saved, Y defaults to half the screen height, for example 960 when
        // ScreenUtils reports 1920.
        return loadInt(context, "fwshv_y", ScreenUtils.getScreenHeight(context) / 2);
    }

    public static void setFloatSearchId(Context context, int sid) {
        saveInt(context, "f_sid", sid);
    }

    public static int getFloatSearchId(Context context) {
        return loadInt(context, "f_sid", 10001);
    }

    public static void setFloatTag(Context context, String tag) {
        saveString(context, "f_tag", tag);
    }

    public static String getFloatTag(Context context) {
        return loadString(context, "f_tag", "sf");
    }

    public static void setFloatSearchEnabled(Context context, Boolean enabled) {
        saveBoolean(context, FLOAT_SEARCH_ENABLED, enabled.booleanValue());
    }

    public static boolean isFloatSearchEnabled(Context context) {
        return loadBoolean(context, FLOAT_SEARCH_ENABLED, false);
    }

    public static void setProtectHours(Context context, int value) {
        saveInt(context, FLOAT_SEARCH_PROTECT, value);
    }

    public static long getProtectTimeMillis(Context context) {
        // The 3600000L literal makes the multiplication run in long, so large hour values do not
        // overflow int; the default of 12 hours gives 43,200,000 ms.
        return loadInt(context, FLOAT_SEARCH_PROTECT, 12) * 3600000L;
    }

    public static boolean isNewUserProtected(Context context) {
        long protTime = getProtectTimeMillis(context);
        AdLog.e("SharedPrefsUtils", "proTime = " + protTime + " --getAppUsedTime = " + RunTimeManager.getInstance().getUsedTime());
        // Protection holds only while the window is strictly greater than the used time, so at
        // equality it has already ended; both values are logged first.
        return protTime > RunTimeManager.getInstance().getUsedTime();
    }

    /**
     * If a key is saved here with one type and later read as another, SharedPreferences getters
     * throw ClassCastException.
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FLOAT_SEARCH_PREFS, Context.MODE_PRIVATE)
                .edit();
        editor.putInt(key, value);
        // The write goes through SharedPrefsUtil.apply rather than calling commit or apply on the
        // editor directly.
        SharedPrefsUtil.apply(editor);
    }

    public static int loadInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(FLOAT_SEARCH_PREFS, Context.MODE_PRIVATE).getInt(key,
                defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FLOAT_SEARCH_PREFS, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(key, value);
        SharedPrefsUtil.apply(editor);
    }

    public static boolean loadBoolean(Context context, String key,
                                      boolean defaultValue) {
        return context.getSharedPreferences(FLOAT_SEARCH_PREFS, Context.MODE_PRIVATE).getBoolean(
                key, defaultValue);
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FLOAT_SEARCH_PREFS, Context.MODE_PRIVATE)
                .edit();
        editor.putString(key, value);
        SharedPrefsUtil.apply(editor);
    }

    public static String loadString(Context context, String key,
                                    String defaultValue) {
        return context.getSharedPreferences(FLOAT_SEARCH_PREFS, Context.MODE_PRIVATE).getString(
                key, defaultValue);
    }

}
