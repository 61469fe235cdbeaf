/*
 * Stores the camera notification settings and show counters in a private SharedPreferences file.
 * updateFromJson writes the three settings from a JSON text, and the getters read them back with
 * the same defaults. The last show time and the daily count are kept apart, written only by their
 * own setters.
 */
package cn.garrilix.motu.broadcast;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraNotifyConfig {
    private static SharedPreferences preferences = PhotoWonderApplication.getInstance().getSharedPreferences("camera_broadcast", Context.MODE_PRIVATE);
    /**
     * Shared by the JSON parse and the getter so both fall back to the same value.
     */
    private static final Boolean defaultSwitch = true;

    /**
     * Any key missing from the JSON is written with its default (switch on, interval 24, one show
     * per day), replacing an earlier stored value. Text that is not valid JSON changes nothing.
     */
    public static void updateFromJson(String config) {
        try {
            JSONObject object = new JSONObject(config);
            preferences.edit()
                    .putBoolean("switch", object.optBoolean("switch", defaultSwitch))
                    .putInt("interval", object.optInt("interval", 24))
                    .putInt("max_show_per_day", object.optInt("max_show_per_day", 1))
                    .apply();
        } catch (JSONException e) {
        }
    }

    public static boolean isSwitchOn() {
        return preferences.getBoolean("switch", defaultSwitch);
    }

    public static int getInterval() {
        return preferences.getInt("interval", 24);
    }

    public static int getMaxShowPerDay() {
        return preferences.getInt("max_show_per_day", 1);
    }

    /**
     * Returns 0 when no time has been stored yet.
     */
    public static long getShowLastTime() {
        return preferences.getLong("show_last_time", 0);
    }

    public static void setShowLastTime(long showLastTime) {
        preferences.edit().putLong("show_last_time", showLastTime).apply();
    }

    public static int getShowTimesToday() {
        return preferences.getInt("show_times_today", 0);
    }

    public static void setShowTimesToday(int showTimes) {
        preferences.edit().putInt("show_times_today", showTimes).apply();
    }


}
