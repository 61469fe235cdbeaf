/*
 * Stores enter-ad settings and counters in the private "enterAd" SharedPreferences file. The
 * switch, show limit, pro time and interval each have separate values for organic and other users,
 * and the getters pick one with the isOrg flag. parseEnterAd writes these settings from a JSON
 * string. The show count, window begin time and last show time are written by EnterAdActivity and
 * read by EnterAdController.canShowAd. Each getter uses the same default as parseEnterAd, so a key
 * behaves the same whether the JSON never arrived or simply left it out.
 */
package cn.garrilix.motu.ad.enter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterAdConfig {

    public static void parseEnterAd(String content) {
        // Null or empty content leaves every stored value untouched. A malformed string throws
        // from the JSONObject constructor before apply, so nothing from it is saved.
        if (!TextUtils.isEmpty(content)) {
            Logger.e("EnterAdConfig", "parseEnterAd : " + content);
            SharedPreferences sp = getSharedPreferences();
            SharedPreferences.Editor editor = sp.edit();
            try {
                JSONObject jsonObject = new JSONObject(content);

                boolean switcher = jsonObject.optBoolean("en_switch", true);
                editor.putBoolean("en_switch", switcher);
                boolean orgSwitcher = jsonObject.optBoolean("en_org_switch", true);
                editor.putBoolean("en_org_switch", orgSwitcher);

                // A negative number is dropped and the earlier stored value is kept. A key missing
                // from the JSON is written as its default instead, so a payload without
                // en_show_limit resets it to 999.
                int showLimit = jsonObject.optInt("en_show_limit", 999);
                if (showLimit >= 0) {
                    editor.putInt("en_show_limit", showLimit);
                }
                int orgShowLimit = jsonObject.optInt("en_org_show_limit", 999);
                if (orgShowLimit >= 0) {
                    editor.putInt("en_org_show_limit", orgShowLimit);
                }

                int protectTime = jsonObject.optInt("en_pro_time", 0);
                if (protectTime >= 0) {
                    editor.putInt("en_pro_time", protectTime);
                }
                int orgProtectTime = jsonObject.optInt("en_org_pro_time", 6);
                if (orgProtectTime >= 0) {
                    editor.putInt("en_org_pro_time", orgProtectTime);
                }

                int intervalMinute = jsonObject.optInt("en_interval_minute", 30);
                if (intervalMinute >= 0) {
                    editor.putInt("en_interval_minute", intervalMinute);
                }
                int orgIntervalMinute = jsonObject.optInt("en_org_interval_minute", 30);
                if (orgIntervalMinute >= 0) {
                    editor.putInt("en_org_interval_minute", orgIntervalMinute);
                }

                // apply updates the in-memory values at once and writes to disk asynchronously, so
                // the getters see the new settings immediately.
                editor.apply();
            } catch (JSONException ignore) {
            }
        }
    }

    private static SharedPreferences getSharedPreferences() {
        return PhotoWonderApplication.getInstance().getSharedPreferences("enterAd", Context.MODE_PRIVATE);
    }

    public static boolean isSwitchOn(boolean isOrg) {
        return isOrg ? getSharedPreferences().getBoolean("en_org_switch", true) : getSharedPreferences().getBoolean("en_switch", true);
    }

    /**
     * Returns hours after install during which no ad loads: 6 for organic users and 0 for others
     * unless configured.
     */
    public static int getProTime(boolean isOrg) {
        return isOrg ? getSharedPreferences().getInt("en_org_pro_time", 6) : getSharedPreferences().getInt("en_pro_time", 0);
    }

    public static int getShowLimit(boolean isOrg) {
        return isOrg ? getSharedPreferences().getInt("en_org_show_limit", 999) :
                getSharedPreferences().getInt("en_show_limit", 999);
    }

    /**
     * Returns the minimum number of minutes between two shows; the controller converts it to
     * milliseconds.
     */
    public static int getIntervalMinute(boolean isOrg) {
        return isOrg ? getSharedPreferences().getInt("en_org_interval_minute", 30) :
                getSharedPreferences().getInt("en_interval_minute", 30);
    }

    /**
     * Counts shows in the current 24-hour window that starts at en_begin.
     */
    public static int getShowCount() {
        return getSharedPreferences().getInt("en_show_count", 0);
    }

    public static void setShowCount(int count) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("en_show_count", count);
        editor.apply();
    }

    /**
     * Stays 0 until resetBeginTime first runs, so the first 24-hour check against it always
     * passes.
     */
    public static long getBeginTime() {
        return getSharedPreferences().getLong("en_begin", 0);
    }

    public static void resetBeginTime() {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("en_begin", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Stays 0 before any show, which gives canShowAd a large positive gap that clears the interval
     * check.
     */
    public static long getShowTime() {
        return getSharedPreferences().getLong("en_show_time", 0);
    }

    public static void updateShowTime() {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("en_show_time", System.currentTimeMillis());
        editor.apply();
    }
}
