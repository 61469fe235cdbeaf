package cn.garrilix.motu.utils;

import com.daldato.dxservice.core.StatsServiceClient;

import org.json.JSONObject;

import cn.garrilix.lib.SettingsUtil;

/**
 * The one bridge from the app's Analytics to the stats client. A JSON value goes as a JSON event,
 * a number as the event's value, and anything else (a code string) is counted once under the key.
 */
public class StatsHelper {
    private static final int PRIORITY_NORMAL = 0;
    private static final int PRIORITY_IMMEDIATE = 1;

    /** Called by the application once the stats endpoints are registered. */
    public static void init() {
        client().init();
    }

    /** Hands one event to the stats client; immediate asks it to upload without batching. */
    static void report(String key, Object value, boolean immediate) {
        // Only JSON events carry the priority; numbers and strings are sent without it.
        if (value instanceof JSONObject) {
            client().reportJsonEvent(key, immediate ? PRIORITY_IMMEDIATE : PRIORITY_NORMAL, (JSONObject) value);
        } else if (value instanceof Number) {
            client().reportEvent(key, (Number) value);
        } else {
            // A null value is counted with the content key "null".
            count(key, String.valueOf(value), 1);
        }
    }

    /** Counts contentKey under key number times. */
    static void count(String key, String contentKey, Number number) {
        client().reportEvent(key, contentKey, number);
    }

    private static StatsServiceClient client() {
        // The client is looked up on each call through the app-wide context.
        return StatsServiceClient.getInstance(SettingsUtil.getAppContext());
    }
}
