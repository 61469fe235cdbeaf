/*
 * Stores the icon-badge settings in the private preferences file "icon_change_config": an on/off
 * switch, the alarm delay in milliseconds, a button flag and whether the icon is red. Each
 * accessor fetches the preferences again through the application instance. Writes use apply, so a
 * later read in the same process sees the new value.
 */
package cn.garrilix.motu.iconchange;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

public class IconChangeConfig {
    private static SharedPreferences prefs() {
        return PhotoWonderApplication.getInstance().getSharedPreferences("icon_change_config", Context.MODE_PRIVATE);
    }
    /**
     * Stored directly as the value isSwitchOn returns.
     */
    public static void setSwitch(boolean isOn) {
        prefs().edit().putBoolean("switch", isOn).apply();
    }

    public static boolean isSwitchOn() {
        // The switch defaults to on, so on a fresh install onAppExit schedules the alarm.
        return prefs().getBoolean("switch", true);
    }

    public static void setDuration(long duration) {
        prefs().edit().putLong("duration", duration).apply();
    }

    public static long getDuration() {
        // Default delay: INTERVAL_DAY / 24 is one hour (3,600,000 ms), and times 15 that is
        // 54,000,000 ms, or fifteen hours.
        return prefs().getLong("duration", AlarmManager.INTERVAL_DAY / 24 * 15);
    }

    public static void setButton(boolean b){
        prefs().edit().putBoolean("button", b).apply();
    }

    public static boolean isIconRed(){
        return prefs().getBoolean("icon_isred", false);
    }
    public static void setIconRed(boolean b){
        prefs().edit().putBoolean("icon_isred", b).apply();
    }
}
