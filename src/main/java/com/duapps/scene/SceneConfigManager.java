package com.duapps.scene;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.library.notify.NotifyContext;
import com.duapps.resultcard.EntranceType;
import com.duapps.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scenes' config, handed down by the config data pipe under the app key and kept in private
 * preferences. Its JSON:
 * <pre>
 * {"online": true, "restart_hours": 4, "max_daily": 3, "gap_minutes": 60, "ongoing": "bg_cpu_overload",
 *  "scenes": {"battery_low": {"switch": true, "interval": 12, "threshold": 30,
 *                             "single": true, "multi": false, "fullpage": false}, ...},
 *  "adunlock": {"interval_min": 60, "entrances": ["iscene", "landing"], "callerid": true}}
 * </pre>
 * A scene that the config does not name has no config (its own defaults keep it off).
 */
public class SceneConfigManager {

    private static final String PREFS = "ds_scene_config";
    private static final String KEY_DATA = "data";

    /** One scene's config; for {@link #getConfig(Context)} the ad unlock's. */
    public static class SceneConfig {
        public boolean enabled;
        /** Hours that must pass before the scene shows again. */
        public int intervalHours;
        public int threshold;
        /** The scene's landing page entrance: a single result card, or several. */
        public boolean singleEnabled;
        public boolean multiEnabled;
        public boolean fullPage;

        /** Ad unlock: minutes between two shows of the unlock offer. */
        public int minIntervalMinutes;
        /** Ad unlock: the result page offers the caller-id app. */
        public boolean callerIdEnabled;
        private JSONArray entrances;

        /** Ad unlock: whether the offer may show on this entrance's result page. */
        public boolean isEntranceEnabled(EntranceType entrance) {
            // No entrance list in the config, or no entrance asked about, means the offer is off.
            if (entrances == null || entrance == null) {
                return false;
            }
            for (int i = 0; i < entrances.length(); i++) {
                // Each entry is compared as text with the entrance's key; order and duplicates in
                // the list do not matter.
                if (entrance.getKey().equals(entrances.optString(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The settings that hold for all scenes. */
    public static class SceneSettings {
        public boolean online;
        /** Detection pauses this long after a counted scene was shown. */
        public int restartIntervalHours = 4;
        /** Counted scenes per day; reaching it pauses detection until the next day. */
        public int maxDailyCount = 3;
        /** Minutes that must pass after any counted scene before another counted one. */
        public int gapMinutes = 60;
        public String ongoingScene;
    }

    /**
     * Listens to the data pipe for the app key: a new config is kept and the scenes are built
     * again from it.
     */
    public static void setAppKey(String key) {
        NotifyContext.addListener(key, new NotifyContext.DataListener() {
            @Override
            public void onDataChanged(String k, String data) {
                Context context = SceneContextProvider.getContext();
                // Saved before the reload, which reads the config back from preferences; apply
                // updates them in memory at once.
                saveConfig(context, data);
                SceneNotifier.getInstance().reloadOnConfigChange();
            }
        });
    }

    /** Keeps the config data as handed down. */
    public static void saveConfig(Context context, String data) {
        // Stored raw and unparsed; bad data shows up only when it is read.
        PrefsHelper.getPrefs(context, PREFS).edit().putString(KEY_DATA, data).apply();
    }

    private static JSONObject load(Context context) {
        String data = PrefsHelper.getPrefs(context, PREFS).getString(KEY_DATA, null);
        if (!TextUtils.isEmpty(data)) {
            try {
                return new JSONObject(data);
            } catch (JSONException e) {
                DebugLog.debug("DuScene", "bad scene config: " + data);
            }
        }
        // Missing or unparsable data reads as an empty object, so every getter falls back to its
        // defaults.
        return new JSONObject();
    }

    public static SceneSettings getSettings(Context context) {
        JSONObject jo = load(context);
        SceneSettings s = new SceneSettings();
        // Off unless the config says online.
        s.online = jo.optBoolean("online", false);
        s.restartIntervalHours = jo.optInt("restart_hours", s.restartIntervalHours);
        s.maxDailyCount = jo.optInt("max_daily", s.maxDailyCount);
        s.gapMinutes = jo.optInt("gap_minutes", s.gapMinutes);
        // Stays null when "ongoing" is absent, so no scene is ongoing.
        s.ongoingScene = jo.optString("ongoing", null);
        return s;
    }

    public static boolean isOnline(Context context) {
        return getSettings(context).online;
    }

    /** @return the scene's config, null when the config does not name it */
    public static SceneConfig getConfig(Context context, SceneType type) {
        JSONObject scenes = load(context).optJSONObject("scenes");
        JSONObject jo = scenes == null ? null : scenes.optJSONObject(type.key);
        if (jo == null) {
            return null;
        }
        SceneConfig c = new SceneConfig();
        c.enabled = jo.optBoolean("switch", false);
        // Defaults for a named scene: off, a 12-hour interval, threshold 0, no entrance, no full
        // page.
        c.intervalHours = jo.optInt("interval", 12);
        c.threshold = jo.optInt("threshold", 0);
        c.singleEnabled = jo.optBoolean("single", false);
        c.multiEnabled = jo.optBoolean("multi", false);
        c.fullPage = jo.optBoolean("fullpage", false);
        return c;
    }

    /** @return the ad unlock's config; without one it is off on every entrance */
    public static SceneConfig getConfig(Context context) {
        JSONObject jo = load(context).optJSONObject("adunlock");
        // Never null: without "adunlock" the fields keep zero, false and a null list, which
        // isEntranceEnabled reads as off.
        SceneConfig c = new SceneConfig();
        if (jo != null) {
            c.minIntervalMinutes = jo.optInt("interval_min", 0);
            c.callerIdEnabled = jo.optBoolean("callerid", false);
            c.entrances = jo.optJSONArray("entrances");
        }
        return c;
    }

    public static boolean isSceneConfigured(Context context, SceneType type) {
        return getConfig(context, type) != null;
    }

    public static boolean isSceneEnabled(Context context, SceneType type) {
        SceneConfig c = getConfig(context, type);
        return c != null && c.enabled;
    }

    public static boolean isFullPage(Context context, SceneType type) {
        SceneConfig c = getConfig(context, type);
        return c != null && c.fullPage;
    }

    /**
     * @return whether the scene may show now as far as the other scenes go: an A_PLUS scene
     * always; a counted scene once the gap since the last counted scene has passed
     */
    public static boolean isThresholdReached(Context context, SceneType type) {
        // A_PLUS scenes skip the gap check altogether.
        if (ScenePriority.A_PLUS == type.priority) {
            return true;
        }
        // 60000L makes the product long: 60 minutes gives 3600000 ms. A last trigger time of 0
        // means no counted scene yet.
        long gap = getSettings(context).gapMinutes * 60000L;
        return System.currentTimeMillis() - SceneHistory.getLastTriggerTime(context) >= gap;
    }
}
