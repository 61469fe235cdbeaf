// Stand-in for the DU ad SDK's stats (com.duapps.ad.stats.AdStats): sends nothing, it logs.
package com.duapps.ad.stats;

import android.content.Context;

import com.duapps.ad.base.AdLog;

import org.json.JSONObject;

public class AdStats {
    private static final String TAG = "AdStats";

    public static void record(Context context, int position, int code, long costMs) {
        AdLog.debug(TAG, "request " + position + ": " + code + " in " + costMs + " ms");
    }

    public static void reportLoadResult(Context context, int sid, int code, long costMs) {
        AdLog.debug(TAG, "load " + sid + ": " + code + " in " + costMs + " ms");
    }

    public static void reportNoFill(Context context, int sid) {
        AdLog.debug(TAG, "no fill " + sid);
    }

    public static void reportPollResult(Context context, String result, int sid) {
        AdLog.debug(TAG, "poll " + sid + ": " + result);
    }

    public static void reportFetchResult(Context context, String result, int sid) {
        AdLog.debug(TAG, "fetch " + sid + ": " + result);
    }

    public static void reportError(Context context, int code) {
        AdLog.debug(TAG, "error " + code);
    }

    public static void reportCount(Context context, String category, String key, int count) {
        AdLog.debug(TAG, category + " " + key + " +" + count);
    }

    public static void reportEvent(Context context, String category, String key, int value) {
        AdLog.debug(TAG, category + " " + key + " = " + value);
    }

    public static void reportJson(Context context, String key, JSONObject value) {
        AdLog.debug(TAG, key + " " + value);
    }
}
