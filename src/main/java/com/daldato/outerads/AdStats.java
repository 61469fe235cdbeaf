package com.daldato.outerads;

import android.content.Context;

import com.daldato.dxservice.core.StatsServiceClient;
import com.duapps.ad.base.AdLog;

import org.json.JSONObject;

/**
 * Reports the outer ads' statistics to the stats service.
 */
public class AdStats {

    private static final String TAG = "OuterAdsStats";

    /**
     * Counts value under key, e.g. key "nac" with value "noasf3" for a notification refused by the
     * daily limit.
     */
    public static void reportCount(Context context, String key, String value, int count) {
        AdLog.d(TAG, "key: " + key + ", value: " + value);
        StatsServiceClient.getInstance(context).reportEvent(key, value, count);
    }

    /**
     * Same as reportCount; both names send a counted event.
     */
    public static void reportEvent(Context context, String key, String value, int count) {
        reportCount(context, key, value, count);
    }

    public static void reportJson(Context context, String key, JSONObject json) {
        AdLog.d(TAG, "key: " + key + ", json: " + json);
        StatsServiceClient.getInstance(context).reportJsonEvent(key, 0, 1, 4, json);
    }
}
