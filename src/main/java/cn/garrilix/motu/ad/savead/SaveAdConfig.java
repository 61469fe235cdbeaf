/*
 * Keeps cloud-delivered on/off switches for the save ad in the private "savead" preferences, and
 * answers whether the switch is on for organic or non-organic users. parseConfig writes four keys,
 * but isSwitchOn reads only the two save_* keys. Any key that is missing from the JSON, or was
 * never written, counts as on.
 */
package cn.garrilix.motu.ad.savead;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveAdConfig {

    //保存的是否要展示广告的开关，默认为展示
    private static boolean defaultSwitch = true;

    public static void parseConfig(String jsonString) {
        // A null or empty string leaves the stored switches unchanged.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        Logger.e("SaveAdConfig", "parseSaveAd : " + jsonString);
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        //读取云端配置
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            // A key absent from the JSON is stored as true, overwriting an earlier false. For
            // example, {"save_org_switch":false} stores save_org_switch false and the other three
            // true.
            editor.putBoolean("save_notorg_switch", jsonObject.optBoolean("save_notorg_switch", defaultSwitch));
            editor.putBoolean("save_org_switch", jsonObject.optBoolean("save_org_switch", defaultSwitch));
            editor.putBoolean("savead_notorg_switch", jsonObject.optBoolean("savead_notorg_switch", defaultSwitch));
            editor.putBoolean("savead_org_switch", jsonObject.optBoolean("savead_org_switch", defaultSwitch));
            // Malformed JSON throws before apply, so the stored values stay as they were.
            editor.apply();
        } catch (JSONException e) {
        }
    }

    private static SharedPreferences getSharedPreferences() {
        // Reached through the application instance, so no Context argument is needed, but the
        // application must already exist.
        return PhotoWonderApplication.getInstance().getSharedPreferences("savead", Context.MODE_PRIVATE);
    }

    /**
     * 根据是否为自然量用户返回对应的保存开关
     */
    public static boolean isSwitchOn(boolean isOrganic) {
        if (isOrganic) {
            // Only the save_* keys are read here; the savead_* keys written by parseConfig are not
            // consulted.
            return getSharedPreferences().getBoolean("save_org_switch", defaultSwitch);
        } else {
            return getSharedPreferences().getBoolean("save_notorg_switch", defaultSwitch);
        }
    }
}
