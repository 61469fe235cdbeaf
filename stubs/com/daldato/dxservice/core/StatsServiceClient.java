/*
 * Stand-in for the stats service client (com.daldato.dxservice / DXStatService), which the app and
 * its modules report their events to. No stats server is reached: each event given to the client
 * is written to the log (tag "StatsService").
 */
package com.daldato.dxservice.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

public class StatsServiceClient {

    private static final String TAG = "StatsService";

    private static StatsServiceClient instance;

    public static synchronized StatsServiceClient getInstance(Context context) {
        if (instance == null) {
            instance = new StatsServiceClient();
        }
        return instance;
    }

    public static void setEnvironment(String environment) {
        Log.i(TAG, "environment " + environment);
    }

    public static void setServerUrls(Map<String, String> urls) {
        Log.i(TAG, "servers " + urls);
    }

    public void init() {
        Log.i(TAG, "init");
    }

    public void start() {
        Log.i(TAG, "start");
    }

    public void setReportFilter(boolean enabled, String pattern) {
        Log.i(TAG, "filter " + enabled + " " + pattern);
    }

    public void setReportMode(int mode) {
        Log.i(TAG, "mode " + mode);
    }

    public void reportStart() {
        Log.i(TAG, "event start");
    }

    public void reportEvent(String key, Number value) {
        Log.i(TAG, "event " + key + " " + value);
    }

    public void reportEvent(String key, String contentKey, Number value) {
        Log.i(TAG, "event " + key + " " + contentKey + "=" + value);
    }

    public void reportEvent(String key, int priority, int count, int policy, String value) {
        Log.i(TAG, "event " + key + " " + value + " (" + priority + "," + count + "," + policy + ")");
    }

    public void reportJsonEvent(String key, int priority, JSONObject json) {
        Log.i(TAG, "event " + key + " " + json + " (" + priority + ")");
    }

    public void reportJsonEvent(String key, int priority, int count, int policy, JSONObject json) {
        Log.i(TAG, "event " + key + " " + json + " (" + priority + "," + count + "," + policy + ")");
    }
}
