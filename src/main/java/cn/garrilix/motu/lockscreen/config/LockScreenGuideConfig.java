/*
 * Holds three lock-screen guide configurations in the "lock_screen_guide" preferences: the
 * notification guide ("no" keys), the exit guide and the table guide. Each save method parses a
 * JSON body and writes every field of its group in one apply, so later reads see the new values.
 * Getters return the stored value or the same default that the save used. Time fields are in
 * hours, and LockScreenGuideHelper multiplies them by 60000L * 60. Count fields cap shows per day
 * and in total.
 */
package cn.garrilix.motu.lockscreen.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenGuideConfig {
    /**
     * This is read once when the class loads, so PhotoWonderApplication.getInstance() must already
     * return the application before anything here is touched.
     */
    private static SharedPreferences prefs = PhotoWonderApplication.getInstance().getSharedPreferences("lock_screen_guide", Context.MODE_PRIVATE);
    private static String noSwitchKey = "ls_no_switch";
    private static String noProtectTimeKey = "ls_no_pro_time";
    private static String noIntervalTimeKey = "ls_no_inter_time";
    private static String noPerDayNumKey = "ls_no_day_num";
    private static String noTotalNumKey = "ls_no_tot_num";

    /**
     * Every guide switch defaults to off, so no guide appears until a saved body sets "switch" to
     * true.
     */
    private static boolean noSwitchDefault = false;
    /**
     * Notification-guide defaults: 3 hours after install, 6 hours between shows, at most 2 per day
     * and 6 in total.
     */
    private static int noProtectTimeDefault = 3;
    private static int noIntervalTimeDefault = 6;
    private static int noPerDayNumDefault = 2;
    private static int noTotalNumDefault = 6;

    /**
     * Missing keys fall back to the defaults, so every key is rewritten. For example,
     * {"switch":true,"interval_time":4} stores switch true, interval 4, protect 3, per day 2 and
     * total 6.
     */
    public static void saveNoConfig(String body) {
        SharedPreferences.Editor editor = prefs.edit();

        // If the body is not a valid JSON object, the JSONException skips apply and nothing is
        // written, so earlier values stay. optInt turns a numeric string such as "5" into 5, and a
        // non-numeric value gives the default.
        try {
            JSONObject json = new JSONObject(body);
            editor.putBoolean(noSwitchKey, json.optBoolean("switch", noSwitchDefault))
                    .putInt(noProtectTimeKey, json.optInt("protect_time", noProtectTimeDefault))
                    .putInt(noIntervalTimeKey, json.optInt("interval_time", noIntervalTimeDefault))
                    .putInt(noPerDayNumKey, json.optInt("per_day_num", noPerDayNumDefault))
                    .putInt(noTotalNumKey, json.optInt("total_num", noTotalNumDefault)).apply();
        } catch (JSONException e) {

        }
    }

    public static boolean isNoSwitchOn() {
        return prefs.getBoolean(noSwitchKey, noSwitchDefault);
    }

    public static int getNoProtectTime() {
        return prefs.getInt(noProtectTimeKey, noProtectTimeDefault);
    }

    public static int getNoIntervalTime() {
        return prefs.getInt(noIntervalTimeKey, noIntervalTimeDefault);
    }

    public static int getNoPerDayNum() {
        return prefs.getInt(noPerDayNumKey, noPerDayNumDefault);
    }

    public static int getNoTotalNum() {
        return prefs.getInt(noTotalNumKey, noTotalNumDefault);
    }

    /**
     * The exit group has no protect-time key, so the exit guide has no install-age wait.
     */
    private static String exitSwitchKey = "ls_exit_switch";
    private static String exitIntervalTimeKey = "ls_exit_inter_time";
    private static String exitPerDayNumKey = "ls_exit_day_num";
    private static String exitTotalNumKey = "ls_exit_total_num";

    private static boolean exitSwitchDefault = false;
    private static int exitIntervalTimeDefault = 6;
    /**
     * Exit guide defaults: 6 hours between shows, at most 1 per day and 6 in total.
     */
    private static int exitPerDayNumDefault = 1;
    private static int exitTotalNumDefault = 6;

    /**
     * Same rules as saveNoConfig for the exit guide.
     */
    public static void saveExitConfig(String body) {
        SharedPreferences.Editor editor = prefs.edit();

        try {
            JSONObject json = new JSONObject(body);
            editor.putBoolean(exitSwitchKey, json.optBoolean("switch", exitSwitchDefault))
                    .putInt(exitIntervalTimeKey, json.optInt("interval_time", exitIntervalTimeDefault))
                    .putInt(exitPerDayNumKey, json.optInt("per_day_num", exitPerDayNumDefault))
                    .putInt(exitTotalNumKey, json.optInt("total_num", exitTotalNumDefault)).apply();
        } catch (JSONException e) {

        }
    }

    public static boolean isExitSwitchOn() {
        return prefs.getBoolean(exitSwitchKey, exitSwitchDefault);
    }

    public static int getExitIntervalTime() {
        return prefs.getInt(exitIntervalTimeKey, exitIntervalTimeDefault);
    }

    public static int getExitPerDayNum() {
        return prefs.getInt(exitPerDayNumKey, exitPerDayNumDefault);
    }

    public static int getExitTotalNum() {
        return prefs.getInt(exitTotalNumKey, exitTotalNumDefault);
    }

    /**
     * The table group uses the same JSON field names as the notification group, so the caller must
     * pass each group its own body.
     */
    private static String tableSwitchKey = "ls_table_switch";
    private static String tableProTimeKey = "ls_table_pro_time";
    private static String tableIntervalTimeKey = "ls_table_inter_time";
    private static String tableDayNumKey = "ls_table_day_num";
    private static String tableTotalNumKey = "ls_table_tot_num";

    private static boolean tableSwitchDefault = false;
    /**
     * Table-guide defaults: 6 hours after install, 10 hours between shows, at most 2 per day and 6
     * in total.
     */
    private static int tableProTimeDefault = 6;
    private static int tableIntervalTimeDefault = 10;
    private static int tableDayNumDefault = 2;
    private static int tableTotalNumDefault = 6;

    public static void saveTableConfig(String body) {
        SharedPreferences.Editor editor = prefs.edit();

        try {
            JSONObject json = new JSONObject(body);
            editor.putBoolean(tableSwitchKey, json.optBoolean("switch", tableSwitchDefault))
                    .putInt(tableProTimeKey, json.optInt("protect_time", tableProTimeDefault))
                    .putInt(tableIntervalTimeKey, json.optInt("interval_time", tableIntervalTimeDefault))
                    .putInt(tableDayNumKey, json.optInt("per_day_num", tableDayNumDefault))
                    .putInt(tableTotalNumKey, json.optInt("total_num", tableTotalNumDefault)).apply();
        } catch (JSONException e) {

        }
    }

    public static boolean isTableSwitchOn() {
        return prefs.getBoolean(tableSwitchKey, tableSwitchDefault);
    }

    public static int getTableProTime() {
        return prefs.getInt(tableProTimeKey, tableProTimeDefault);
    }

    public static int getTableIntervalTime() {
        return prefs.getInt(tableIntervalTimeKey, tableIntervalTimeDefault);
    }

    public static int getTableDayNum() {
        return prefs.getInt(tableDayNumKey, tableDayNumDefault);
    }

    public static int getTableTotalNum() {
        return prefs.getInt(tableTotalNumKey, tableTotalNumDefault);
    }
}
