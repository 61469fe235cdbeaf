/*
 * Stores filter-download settings and state in the "filter_dl_config" shared preferences.
 * applyConfig copies the switches and timing values from a JSON config into storage. The other
 * getters and setters read and write per-filter flags keyed by index, the notification time and
 * counts, and the camera red-point flag. The preferences handle is taken once, when the class
 * loads, from the application instance, so that instance must exist before this class is first
 * used.
 */
package cn.garrilix.motu.filterdown;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滤镜下载配置
 */
public class FilterDownConfig {
    private static SharedPreferences prefs = PhotoWonderApplication.getInstance().getSharedPreferences("filter_dl_config", Context.MODE_PRIVATE);

    private static String adSwitchKey = "ad_switch";
    private static String adOrgSwitchKey = "ad_org_switch";
    private static String notifySwitchKey = "notify_switch";
    private static String notifyInterTimeKey = "notify_inter_time";
    private static String notifyNoDayNumKey = "notify_no_day_num";
    /**
     * Each default serves twice: when a JSON key is missing in applyConfig and when nothing is
     * stored yet.
     */
    private static boolean adSwitchDefault = true;
    private static boolean notifySwitchDefault = true;
    private static int notifyInterTimeDefault = 24;
    private static int notifyNoDayNumDefault = 1;

    /**
     * Per-filter keys append the index to the base string, so index 3 is stored as
     * "filter_finish3".
     */
    private static String filterFinishKey = "filter_finish"; // +index
    private static String filterFinishSeqKey = "filter_finish_seq"; // 下载完成的顺序
    private static String filterNewTagKey = "filter_new_tag"; // +index
    private static String filterShowNumKey = "filter_show_num";
    private static String filterNotiShowTimeKey = "filter_noti_showtime";
    private static String filterNotiShowDayKey = "filter_noti_show_day";
    private static String filterNotiShowTimesDayKey = "filter_noti_show_times_day";
    private static String filterCameraRedpointShowKey = "filter_camera_redpoint_show"; // 相机的小红点已经展示

    /**
     * Every key missing from the JSON is written with its default, which overwrites any stored
     * value. If parsing throws, nothing is written because apply() is never reached.
     */
    public static void applyConfig(String s) {
        SharedPreferences.Editor editor = prefs.edit();
        try {
            JSONObject jObj = new JSONObject(s);
            boolean nonOrgAdSwitch = jObj.optBoolean(adSwitchKey, adSwitchDefault);
            // The organic switch falls back to the same default as the non-organic one.
            boolean orgAdSwitch = jObj.optBoolean(adOrgSwitchKey, adSwitchDefault);
            boolean notifySwitch = jObj.optBoolean(notifySwitchKey, notifySwitchDefault);
            int notifyInterTime = jObj.optInt(notifyInterTimeKey, notifyInterTimeDefault);
            int notifyNoDayNum = jObj.optInt(notifyNoDayNumKey, notifyNoDayNumDefault);
            editor.putBoolean(notifySwitchKey, notifySwitch)
                    .putInt(notifyInterTimeKey, notifyInterTime)
                    .putInt(notifyNoDayNumKey, notifyNoDayNum)
                    .putBoolean(adSwitchKey, nonOrgAdSwitch)
                    .putBoolean(adOrgSwitchKey, orgAdSwitch)
                    .apply();
        } catch (JSONException e) {
        }
    }

    public static boolean getAdSwitch(boolean organic) {
        // organic selects the "ad_org_switch" entry, and otherwise "ad_switch" is read.
        return organic ? prefs.getBoolean(adOrgSwitchKey, adSwitchDefault) : prefs.getBoolean(adSwitchKey, adSwitchDefault);
    }

    public static boolean getNotifySwitch() {
        return prefs.getBoolean(notifySwitchKey, notifySwitchDefault);
    }

    public static int getNotifyInterTime() {
        return prefs.getInt(notifyInterTimeKey, notifyInterTimeDefault);
    }

    public static int getNotifyNoDayNum() {
        return prefs.getInt(notifyNoDayNumKey, notifyNoDayNumDefault);
    }

    /**
     * 记录通知展示时间
     */
    public static void setNotiShowTime(long time) {
        prefs.edit().putLong(filterNotiShowTimeKey, time).apply();
    }

    public static long getNotiShowTime() {
        // Returns 0 when no notification time has been recorded.
        return prefs.getLong(filterNotiShowTimeKey, 0);
    }

    /**
     * 记录滤镜已经下载完成
     */
    public static void setFilterFinished(int index) {
        prefs.edit().putBoolean(filterFinishKey+index, true).apply();
    }

    public static boolean isFilterFinished(int index) {
        return prefs.getBoolean(filterFinishKey+index, false);
    }

    /**
     * 下载完成的滤镜顺序
     */
    public static void setFilterFinishSeq(String seq) {
        prefs.edit().putString(filterFinishSeqKey, seq).apply();
    }

    public static String getFilterFinishSeq() {
        return prefs.getString(filterFinishSeqKey, "");
    }

    public static void setFilterNewTagRead(int index) {
        // Unread is the default, so every index counts as new until this stores false for it.
        prefs.edit().putBoolean(filterNewTagKey+index, false).apply();
    }

    public static boolean isFilterNewTag(int index) {
        // Returns true for any index that setFilterNewTagRead has not been called on.
        return prefs.getBoolean(filterNewTagKey+index, true);
    }

    /**
     * Stores the index of the filter last shown in a notice, as a single value under a fixed key,
     * not one per index.
     */
    public static void setShownFilterIndex(int index) {
        prefs.edit().putInt(filterShowNumKey, index).apply();
    }

    public static int getShownFilterIndex() {
        return prefs.getInt(filterShowNumKey, 0);
    }

    /**
     * 通知展示的日期
     */
    public static void setFilterNotiShowDay(int day) {
        prefs.edit().putInt(filterNotiShowDayKey, day).apply();
    }

    public static int getFilterNotiShowDay() {
        return prefs.getInt(filterNotiShowDayKey, 0);
    }

    public static void setFilterNotiShowTimesDay(int day) {
        // Stores the given int under the times-per-day key; the getter below returns 0 until it is
        // set.
        prefs.edit().putInt(filterNotiShowTimesDayKey, day).apply();
    }

    public static int getFilterNotiShowTimesDay() {
        return prefs.getInt(filterNotiShowTimesDayKey, 0);
    }

    /**
     * 相机的红点是否已经展示过
     */
    public static boolean isCameraRedpointShown() {
        // Defaults to false and becomes true when the download page launches the camera.
        return prefs.getBoolean(filterCameraRedpointShowKey, false);
    }

    public static void setCameraRedpointShow(boolean show) {
        prefs.edit().putBoolean(filterCameraRedpointShowKey, show).apply();
    }
}
