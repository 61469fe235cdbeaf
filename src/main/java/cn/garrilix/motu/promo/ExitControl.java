/*
 * Keeps exit-ad settings and daily show counts in the "exit_config" shared preferences.
 * applyConfig reads separate "organic" and "notorganic" JSON sections and stores each value under
 * a key made of a prefix, the key and the section suffix. recordShow and getPerdayHasShowTimes
 * keep a running count of shows for the day of the last recorded show.
 */
package cn.garrilix.motu.promo;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.DateUtils;
import cn.garrilix.motu.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exit页面广告控制
 * 区分Organic和notOrganic配置
 */
public class ExitControl {

    public static void applyConfig(String config) {
        try {
            JSONObject jObj = new JSONObject(config);
            // A section that is absent leaves any earlier stored values for that suffix unchanged.
            if (jObj.has("organic")) {
                JSONObject organicObj = jObj.getJSONObject("organic");
                boolean organicSwitch = organicObj.optBoolean("switch", false);
                // The defaults differ by section: organic uses 0 shows per day and 24 hours,
                // notorganic uses 4 shows and 0 hours.
                int perdayMaxShowTimesOrg = organicObj.optInt("perday_maxshow_times", 0);
                // Hours become milliseconds through long arithmetic, so 24 becomes 86,400,000.
                long protime = organicObj.optInt("protime", 24) * (3600000L);
                setSwitch("exitad", organicSwitch, "organic");
                setPerdayMaxShowTimes("exitad", perdayMaxShowTimesOrg, "organic");
                setProtime("exitad", protime, "organic");
            }

            if (jObj.has("notorganic")) {
                JSONObject nOrganicObj = jObj.getJSONObject("notorganic");
                boolean nOrganicSwitch = nOrganicObj.optBoolean("switch", false);
                int perdayMaxShowTimesNOrg = nOrganicObj.optInt("perday_maxshow_times", 4);
                long protime = nOrganicObj.optInt("protime", 0) * (3600000L);
                setSwitch("exitad", nOrganicSwitch, "notorganic");
                setPerdayMaxShowTimes("exitad", perdayMaxShowTimesNOrg, "notorganic");
                setProtime("exitad", protime, "notorganic");
            }

        } catch(JSONException e){
            // A JSON error logs the message; values already stored from the organic section stay
            // written.
            Logger.log("ExitControl", e.getMessage());
        }
    }

    public static void setSwitch(String key, boolean value, String suffix) {
        // With key "exitad" and suffix "organic", this gives "switch_exitad_organic", and with a
        // null suffix it gives "switch_exitad"; the other accessors build keys the same way.
        String realKey = suffix == null ? "switch_"+key : "switch_"+key+"_"+suffix;
        getSharedPreferences().edit().putBoolean(realKey, value).apply();
    }

    public static boolean getSwitch(String key, boolean def, String suffix) {
        String realKey = suffix == null ? "switch_"+key:"switch_"+key+"_"+suffix;
        return getSharedPreferences().getBoolean(realKey, def);
    }

    public static void setProtime(String key, long value, String suffix) {
        String realKey = suffix == null ? "protime_"+key:"protime_"+key+"_"+suffix;
        getSharedPreferences().edit().putLong(realKey, value).apply();
    }

    public static long getProtime(String key, long def, String suffix) {
        String realKey = suffix == null ? "protime_"+key:"protime_"+key+"_"+suffix;
        return getSharedPreferences().getLong(realKey, def);
    }

    public static long getLastShowTime(String key) {
        // If no show has been recorded, this returns the current clock, so "never shown" reads as
        // shown now.
        return getSharedPreferences().getLong("lastshow_time_" + key, System.currentTimeMillis());
    }

    public static void setPerdayMaxShowTimes(String key, int value, String suffix) {
        String realKey = suffix == null ? "perday_maxshow_times_"+key:"perday_maxshow_times_"+key+"_"+suffix;
        getSharedPreferences().edit().putInt(realKey, value).apply();
    }

    public static int getPerdayMaxShowTimes(String key, int def, String suffix) {
        String realKey = suffix == null ? "perday_maxshow_times_"+key:"perday_maxshow_times_"+key+"_"+suffix;
        return getSharedPreferences().getInt(realKey, def);
    }

    /**
     * Counts the shows of the last show day; recordShow writes it.
     */
    public static int getPerdayHasShowTimes(String key) {
        return getSharedPreferences().getInt("perday_hasshow_times_"+ key, 0);
    }

    /**
     * Records a show at now: the day's count goes on, or starts again at 1 on a new day.
     */
    public static void recordShow(String key, long now) {
        // Two shows recorded earlier the same day give 3, and a show on a new day gives 1; with
        // nothing recorded the stored count defaults to 0, so the result is 1.
        int shown = DateUtils.isSameDay(now, getLastShowTime(key)) ? getPerdayHasShowTimes(key) : 0;
        // The time and the count are written in one edit and applied together.
        getSharedPreferences().edit().putLong("lastshow_time_" + key, now)
                .putInt("perday_hasshow_times_" + key, shown + 1).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        // The preferences are looked up on each call instead of being cached in a field.
        return PhotoWonderApplication.getInstance().getSharedPreferences("exit_config", Context.MODE_PRIVATE);
    }

}
