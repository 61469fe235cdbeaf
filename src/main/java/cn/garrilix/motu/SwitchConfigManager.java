/*
 * Turns remote JSON config strings into values in the common_data_pipe preferences and reads them
 * back for the rest of the app. Most apply methods parse one config and write its fields with opt
 * defaults that match their getters' defaults, so a missing field and a config that never arrived
 * read the same. Some apply methods also act on the new values. Lock screen and swipe reschedule
 * tasks on PhotoWonderApplication, and float search pushes a rebuilt config to SearchManager. The
 * search config goes to SearchManager unparsed, and the icon config goes to IconChangeConfig
 * instead of preferences.
 */
package cn.garrilix.motu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.garrilix.motu.iconchange.IconChangeConfig;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.SystemUtils;

import com.duapps.search.SearchManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfigManager {
    /**
     * Opened through PhotoWonderApplication.getInstance() at class load. This is a different file
     * from the data_callback preferences that RemoteConfigManager uses.
     */
    private static SharedPreferences commonPrefs = PhotoWonderApplication.getInstance().getSharedPreferences("common_data_pipe", Context.MODE_PRIVATE);
    /**
     * Used both as the field name in the incoming JSON and as the preference key the count is
     * stored under.
     */
    private static String keyTriggerMaxShowNum = "trigger_max_show_num_per_day";
    /**
     * 首页banner
     */
    private static String keyMainBannerSwitch = "main_banner_switch";
    /**
     * 首页bannner有机用户配置
     */
    private static String keyMainBannerOrganSwitch = "main_banner_organ_switch";

    public static void applyLockScreenConfig(String strJson) {
        try {
            JSONObject config = new JSONObject(strJson);
            commonPrefs.edit().putBoolean("lock_screen_switch_org", config.optBoolean("switch_org", false))
                    .putBoolean("lock_screen_switch", config.optBoolean("switch", false))
                    .putInt("lock_screen_pro_time", config.optInt("pro_time", 6)).apply();
        } catch (JSONException e) {
            // Malformed JSON returns before scheduleChargingTask, so the charging task is
            // rescheduled only after a successful write.
            return;
        }
        PhotoWonderApplication.getInstance().scheduleChargingTask();
    }

    public static boolean isLockScreenSwitchOn(boolean isOrgan) {
        // The caller chooses which switch to read; both default to false, the same as the stored
        // defaults.
        return isOrgan ? commonPrefs.getBoolean("lock_screen_switch_org", false) : commonPrefs.getBoolean("lock_screen_switch", false);
    }

    public static int getLockScreenProTime() {
        return commonPrefs.getInt("lock_screen_pro_time", 6);
    }

    public static void applySwipeConfig(String strJson) {
        try {
            JSONObject config = new JSONObject(strJson);
            commonPrefs.edit().putBoolean("swipe_switch_org", config.optBoolean("switch_org", false))
                    .putBoolean("swipe_switch", config.optBoolean("switch", false))
                    .putInt("swipe_pro_time", config.optInt("pro_time", 6)).apply();
        } catch (JSONException e) {

        }
        // Unlike applyLockScreenConfig, this reschedules the swipe task even when parsing fails
        // and nothing was stored.
        PhotoWonderApplication.getInstance().scheduleLazySwipeTask();
    }

    public static boolean isSwipeSwitchOn(boolean isOrgan) {
        return isOrgan ? commonPrefs.getBoolean("swipe_switch_org", false) : commonPrefs.getBoolean("swipe_switch", false);
    }

    public static int getSwipeProTime() {
        // Returns 6 until a config arrives, the same as a missing pro_time.
        return commonPrefs.getInt("swipe_pro_time", 6);
    }

    public static void applyFloatSearchConfig(final String strJson) {
        if (!TextUtils.isEmpty(strJson)) {
            try {
                JSONObject config = new JSONObject(strJson);
                // Both flag sets are stored, and pushFloatSearchConfig later picks one through
                // AppPrefs.isOrganUser(); nuptime, default 12, is shared by both sets.
                commonPrefs.edit().putBoolean("floatsearchorg_setitem", config.optBoolean("org_setitem", false))
                        .putBoolean("floatsearchorg_fswitch", config.optBoolean("org_fswitch", false))
                        .putBoolean("floatsearchsetitem", config.optBoolean("setitem", false))
                        .putBoolean("floatsearchfswitch", config.optBoolean("fswitch", false))
                        .putInt("floatsearchnuptime", config.optInt("nuptime", 12)).apply();
                // Reached only after the write succeeds, so malformed JSON triggers no push.
                pushFloatSearchConfig();
            } catch (JSONException e) {

            }
        }
    }

    public static void pushFloatSearchConfig() {
        // Runs after SystemUtils.getRemainingDelay() and reads the preferences when it runs, not
        // when it is scheduled, so it sends the latest stored values. Example: if isOrganUser() is
        // true, org_setitem was true and nuptime was absent, it sends
        // {"floatsearch":{"setitem":true,"fswitch":false,"nuptime":12}}.
        PhotoWonderApplication.runDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonAll = new JSONObject();
                JSONObject jsonTarget = new JSONObject();
                try {
                    if (AppPrefs.isOrganUser()) {
                        jsonTarget.put("setitem", commonPrefs.getBoolean("floatsearchorg_setitem", false));
                        jsonTarget.put("fswitch", commonPrefs.getBoolean("floatsearchorg_fswitch", false));
                    } else {
                        jsonTarget.put("setitem", commonPrefs.getBoolean("floatsearchsetitem", false));
                        jsonTarget.put("fswitch", commonPrefs.getBoolean("floatsearchfswitch", false));
                    }
                    jsonTarget.put("nuptime", commonPrefs.getInt("floatsearchnuptime", 12));
                    jsonAll.put("floatsearch", jsonTarget);
                    SearchManager.configureSearch(PhotoWonderApplication.getInstance(), jsonAll.toString());
                } catch (JSONException e) {
                }
            }
        }, SystemUtils.getRemainingDelay());
    }

    public static void applySearchConfig(String strJson) {
        if (!TextUtils.isEmpty(strJson)) {
            // The raw string goes unparsed to both SearchManager calls, first to the provider call
            // and then to the placement call.
            SearchManager.bindAdProvider(PhotoWonderApplication.getInstance(), strJson);
            SearchManager.bindAdPlacement(PhotoWonderApplication.getInstance(), strJson);
        }
    }

    public static void applyAlarmConfig(String strJson) {
        if (!TextUtils.isEmpty(strJson)) {
            try {
                JSONObject config = new JSONObject(strJson);
                // Missing fields become true, 1 and 3, which are also what the getters return
                // before any config arrives. On failure the stack trace is printed and nothing is
                // stored.
                commonPrefs.edit().putBoolean("alarm_switch", config.optBoolean("alarm_switch", true))
                        .putInt("alarm_interval", config.optInt("alarm_interval", 1))
                        .putInt("alarm_count", config.optInt("alarm_count", 3)).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isAlarmSwitchOn() {
        return commonPrefs.getBoolean("alarm_switch", true);
    }

    public static int getAlarmInterval() {
        return commonPrefs.getInt("alarm_interval", 1);
    }

    public static int getAlarmCount() {
        return commonPrefs.getInt("alarm_count", 3);
    }

    public static void applyTriggerMaxShowConfig(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject config = new JSONObject(s);
                // getInt throws when the field is absent, so nothing is written in that case. A
                // negative count is clamped, so -5 is stored as 0.
                int num = config.getInt(keyTriggerMaxShowNum);
                if (num < 0) {
                    num = 0;
                }
                commonPrefs.edit().putInt(keyTriggerMaxShowNum, num).apply();
            } catch (JSONException e) {
            }
        }
    }

    public static void applyMainBannerConfig(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject config = new JSONObject(s);
                final SharedPreferences.Editor editor = commonPrefs.edit();
                // getBoolean requires both flags. If either flag is missing, the exception skips
                // apply and neither flag is written.
                editor.putBoolean(keyMainBannerSwitch, config.getBoolean("mb_sw"));
                editor.putBoolean(keyMainBannerOrganSwitch, config.getBoolean("mb_orgn_sw"));
                editor.apply();
            } catch (JSONException e) {
                return;
            }
        }
    }

    public static boolean isMainBannerSwitchOn() {
        // Both banner getters default to true, so the banner counts as on until a config turns it
        // off.
        return commonPrefs.getBoolean(keyMainBannerSwitch, true);
    }

    public static boolean isMainBannerOrganSwitchOn() {
        return commonPrefs.getBoolean(keyMainBannerOrganSwitch, true);
    }

    public static void applyIconChangeConfig(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                // Only this constructor can throw, because the opt calls below fall back to
                // defaults, so malformed JSON leaves IconChangeConfig untouched.
                JSONObject jsonObject = new JSONObject(s);
                boolean switchOn = jsonObject.optBoolean("switch", true);
                // When a field is missing, switch defaults to on and duration to 15, and 15
                // becomes 3600000 * 15 = 54,000,000 ms in setDuration.
                long duration = jsonObject.optLong("duration", 15L);
                IconChangeConfig.setSwitch(switchOn);
                // duration is given in hours
                IconChangeConfig.setDuration(3600000L * duration);
            } catch (JSONException e) {

            }
        }
    }

}
