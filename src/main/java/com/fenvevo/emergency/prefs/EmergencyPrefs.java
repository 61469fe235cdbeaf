/*
 * Static wrapper over the private SharedPreferences file "emergency" that records emergency-notice
 * state. It holds flags, the received content and its time, and timestamps and counts of when
 * notices were shown. Every accessor dereferences prefs, which stays null until init runs. Writes
 * use apply, which updates the in-memory values at once and writes to disk in the background, so a
 * write cannot report failure.
 */
package com.fenvevo.emergency.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class EmergencyPrefs {

    private static SharedPreferences prefs = null;

    /**
     * Only the first call's context is used, and later calls keep the existing preferences.
     */
    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("emergency", Context.MODE_PRIVATE);
        }
    }

    public static void setUpdateFlag(boolean needUpdate) {
        prefs.edit().putBoolean("pref_emergency_update_flag", needUpdate).apply();
    }

    public static boolean isUpdateFlag() {
        return prefs.getBoolean("pref_emergency_update_flag", false);
    }

    public static void setReceiveTime(long time) {
        prefs.edit().putLong("pref_emergency_receive_time", time).apply();
    }

    public static long getReceiveTime() {
        // Returns 0 when no receive time has been stored.
        return prefs.getLong("pref_emergency_receive_time", 0);
    }

    public static void setContent(String content) {
        prefs.edit().putString("pref_emergency_content", content).apply();
    }

    public static String getContent() {
        // Returns null when no content has been stored.
        return prefs.getString("pref_emergency_content", null);
    }

    public static void setStartHidePageTime(int time) {
        prefs.edit().putInt("pref_start_hide_page_time", time).apply();
    }

    public static void setDownloadShownFlag(boolean shown) {
        // The stored key text has to stay exactly as written, or values saved under it are no
        // longer found.
        prefs.edit().putBoolean("pref_emergency_download_shownf_flag", shown).apply();
    }

    public static boolean isDownloadShownFlag() {
        return prefs.getBoolean("pref_emergency_download_shownf_flag", false);
    }

    public static void setLastShowEmNotificationTime(long time) {
        prefs.edit().putLong("pref_last_show_em_notification_time", time).apply();
    }

    public static long getLastShowEmNotificationTime() {
        return prefs.getLong("pref_last_show_em_notification_time", 0);
    }

    public static void setDownloadFiveDaysFlag(boolean shown) {
        prefs.edit().putBoolean("pref_emergency_download_five_days_flag", shown).apply();
    }

    public static boolean isDownloadFiveDaysFlag() {
        return prefs.getBoolean("pref_emergency_download_five_days_flag", false);
    }

    /**
     * Only ever writes true, and no method here clears it.
     */
    public static void markUpdateBtnClicked() {
        prefs.edit().putBoolean("pref_emergency_update_btn_click", true).apply();
    }

    public static boolean isUpdateBtnClicked() {
        return prefs.getBoolean("pref_emergency_update_btn_click", false);
    }

    public static void setLastShowMainEmTime(long time) {
        prefs.edit().putLong("pref_last_show_main_em_time", time).apply();
    }

    public static long getLastShowMainEmTime() {
        // Unlike the other time getters, this one defaults to the current time instead of 0. A
        // value that was never set therefore reads as "just now", so the time elapsed since it is
        // about 0.
        return prefs.getLong("pref_last_show_main_em_time", System.currentTimeMillis());
    }

    public static void setShowMainEmTimes(int times) {
        prefs.edit().putInt("pref_show_main_em_times", times).apply();
    }

    public static int getShowMainEmTimes() {
        // Defaults to 0 before any count is stored.
        return prefs.getInt("pref_show_main_em_times", 0);
    }

    public static void setLastShowScreenEmTime(long time) {
        prefs.edit().putLong("pref_last_show_screen_em_time", time).apply();
    }

    public static long getLastShowScreenEmTime() {
        return prefs.getLong("pref_last_show_screen_em_time", 0);
    }
}
