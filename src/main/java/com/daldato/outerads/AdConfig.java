package com.daldato.outerads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.duapps.ad.base.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outer ads' server config, kept in preferences. The notification ad has an organic ("org")
 * and a non-organic value for each rule.
 */
public class AdConfig {

    private static final String TAG = "OuterAdsConfig";
    private static final String PREFS_NAME = "outerads_config";

    private static final boolean DEFAULT_SWITCH = true;
    private static final int DEFAULT_INTERVAL_HOURS = 6;
    private static final int DEFAULT_PROTECT_HOURS = 2;
    private static final int DEFAULT_SHOW_LIMIT = 2;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Empty content changes nothing and malformed JSON is ignored. A missing key writes its
     * default.
     */
    public static void parseConfig(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        AdLog.d(TAG, "parseConfig : " + content);
        try {
            JSONObject json = new JSONObject(content);
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putBoolean("na_switch", json.optBoolean("na_switch", DEFAULT_SWITCH));
            editor.putBoolean("na_org_switch", json.optBoolean("na_org_switch", DEFAULT_SWITCH));
            editor.putInt("na_interval", json.optInt("na_interval", DEFAULT_INTERVAL_HOURS));
            editor.putInt("na_org_interval", json.optInt("na_org_interval", DEFAULT_INTERVAL_HOURS));
            editor.putInt("na_pro_time", json.optInt("na_pro_time", DEFAULT_PROTECT_HOURS));
            editor.putInt("na_org_pro_time", json.optInt("na_org_pro_time", DEFAULT_PROTECT_HOURS));
            editor.putInt("na_show_limit", json.optInt("na_show_limit", DEFAULT_SHOW_LIMIT));
            editor.putInt("na_org_show_limit", json.optInt("na_org_show_limit", DEFAULT_SHOW_LIMIT));
            editor.apply();
        } catch (JSONException e) {
            AdLog.e(TAG, "bad config: " + e.getMessage());
        }
    }

    /**
     * The splash config shared with the app: "sp_switch" turns the splash ad on or off.
     */
    public static void parseSplashConfig(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            // Content without "sp_switch" stores false. Before any splash config arrives,
            // isSplashAdEnabled reads true.
            getPrefs(context).edit().putBoolean("sp_switch", json.optBoolean("sp_switch", false)).apply();
        } catch (JSONException e) {
            AdLog.e(TAG, "bad splash config: " + e.getMessage());
        }
    }

    public static boolean isSplashAdEnabled(Context context) {
        return getPrefs(context).getBoolean("sp_switch", true);
    }

    public static boolean isNotificationAdEnabled(Context context, boolean isOrganic) {
        // The organic flag from AdPrefs picks between the "na_org_*" and "na_*" keys here and in
        // the getters below.
        return getPrefs(context).getBoolean(isOrganic ? "na_org_switch" : "na_switch", DEFAULT_SWITCH);
    }

    /**
     * Hours between two notification ads; also how long NotificationAdActivity stays open.
     */
    public static int getShowIntervalHours(Context context, boolean isOrganic) {
        return getPrefs(context).getInt(isOrganic ? "na_org_interval" : "na_interval", DEFAULT_INTERVAL_HOURS);
    }

    /**
     * Hours of use before the first notification ad.
     */
    public static int getProtectTimeHours(Context context, boolean isOrganic) {
        return getPrefs(context).getInt(isOrganic ? "na_org_pro_time" : "na_pro_time", DEFAULT_PROTECT_HOURS);
    }

    /**
     * Notification ads at most in 24 hours.
     */
    public static int getShowLimit(Context context, boolean isOrganic) {
        return getPrefs(context).getInt(isOrganic ? "na_org_show_limit" : "na_show_limit", DEFAULT_SHOW_LIMIT);
    }
}
