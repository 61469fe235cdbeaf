/*
 * Stores the remote splash settings, a switch and a show time in milliseconds, in a private
 * preferences file and reads them back for the splash screen. Saving parses a JSON string, and
 * there a missing switch is saved as off and a missing time as 1500. The readers default to on and
 * 1500 when nothing was ever saved.
 */
package cn.garrilix.motu.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash config 读取并写入 SharedPreferences
 */
public class SplashConfig {

    public static void saveSplashConfig(String splashConfig) {
        // Empty or null input leaves the stored values unchanged, and malformed JSON is logged
        // with nothing written.
        if (TextUtils.isEmpty(splashConfig)) {
            return;
        }
        try {
            JSONObject splashJson = new JSONObject(splashConfig);
            boolean spSwitch = splashJson.optBoolean("sp_switch", false);  // 开关非必有
            long showTime = splashJson.optLong("sp_show_time", 1500);   // 展示时间非必有
            SharedPreferences sp = PhotoWonderApplication.getInstance()
                    .getSharedPreferences("splash_config_self", Context.MODE_PRIVATE);
            SharedPreferences.Editor spEditor = sp.edit();
            spEditor.putBoolean("sp_switch", spSwitch);
            Logger.debug(TAG,"闪屏展示的开关为--" + spSwitch);
            // A negative time keeps the earlier value: {"sp_show_time": -5} writes only sp_switch,
            // as false.
            if (showTime >= 0) {
                spEditor.putLong("sp_show_time", showTime);
                Logger.debug(TAG,"闪屏展示的时间为--" + showTime);
            }
            // apply writes to disk in the background, while reads through the same preferences see
            // the new values at once.
            spEditor.apply();
        } catch (JSONException e) {
            Logger.error(TAG,e.getMessage());
        }
    }

    public static boolean isSplashEnabled() {
        SharedPreferences sp = PhotoWonderApplication.getInstance()
                .getSharedPreferences("splash_config_self", Context.MODE_PRIVATE);
        return sp.getBoolean("sp_switch", true);
    }

    public static long getSplashShowTime() {
        SharedPreferences sp = PhotoWonderApplication.getInstance()
                .getSharedPreferences("splash_config_self", Context.MODE_PRIVATE);
        return sp.getLong("sp_show_time", 1500L);
    }

    static final String TAG = "SplashConfig";
}
