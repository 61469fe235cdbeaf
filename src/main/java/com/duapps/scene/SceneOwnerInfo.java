package com.duapps.scene;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scene state of one owner package: what non-owners copy on a sync.
 */
public class SceneOwnerInfo {
    public int triggerCount;
    public long lastTriggerTime;
    public long restartTime;
    public String lastScene;

    String toJson() {
        try {
            // fromJson reads these same keys, so both sides must change together.
            return new JSONObject().put("count", triggerCount).put("last", lastTriggerTime)
                    .put("restart", restartTime).put("scene", lastScene).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    static SceneOwnerInfo fromJson(String json) {
        SceneOwnerInfo info = new SceneOwnerInfo();
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                info.triggerCount = jo.optInt("count");
                info.lastTriggerTime = jo.optLong("last");
                info.restartTime = jo.optLong("restart");
                // A missing scene stays null rather than becoming empty text.
                info.lastScene = jo.optString("scene", null);
            } catch (JSONException e) {
                // an unreadable record reads as empty
            }
        }
        return info;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
