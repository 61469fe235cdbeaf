// Stand-in for the DU ad SDK's settings helpers (com.duapps.ad.base.AdUtils): the search engine,
// hot word and request settings, kept in the SDK's own preferences.
package com.duapps.ad.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdUtils {
    private static final String PREFS = "du_ad_sdk";
    /** Search host used for an engine that the config names no URL for (hosts under .example don't answer). */
    private static final String DEFAULT_ENGINE_URL = "https://%s.search.example/search?q=";
    private static final long DEFAULT_LOAD_TIMEOUT_MS = 3000L;
    private static final long MIN_REQUEST_INTERVAL_MS = 60 * 1000L;
    private static final int MAX_SEARCH_RECORDS = 6;

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- search engines

    public static void saveEngineUrl(Context ctx, String engine, String url) {
        prefs(ctx).edit().putString("engine_url_" + engine, url).apply();
    }

    public static String getEngineUrl(Context ctx, String engine) {
        return prefs(ctx).getString("engine_url_" + engine,
                String.format(DEFAULT_ENGINE_URL, engine.toLowerCase(Locale.US)));
    }

    public static void setEngineDisabled(Context ctx, String engine, boolean disabled) {
        prefs(ctx).edit().putBoolean("engine_disabled_" + engine, disabled).apply();
    }

    public static boolean isEngineDisabled(Context ctx, String engine) {
        return prefs(ctx).getBoolean("engine_disabled_" + engine, false);
    }

    public static void setDefaultEngine(Context ctx, String engine) {
        prefs(ctx).edit().putString("default_engine", engine).apply();
    }

    public static String getDefaultEngineName(Context ctx) {
        return prefs(ctx).getString("default_engine", "Default");
    }

    // ---- hot words

    /** The channel whose hot words the search page shows (one of Yahoo, Zephyr, Myself). */
    public static void setHotwordChannel(Context ctx, String channel) {
        prefs(ctx).edit().putString("hotword_channel", channel).apply();
    }

    public static String getSearchProvider(Context ctx) {
        return prefs(ctx).getString("hotword_channel", "Yahoo");
    }

    /** The engine that searches a clicked hot word of the "Myself" channel. */
    public static void setSelfHotwordEngine(Context ctx, String engine) {
        prefs(ctx).edit().putString("self_hotword_engine", engine).apply();
    }

    /** The search URL (to which the hot word is appended) for a hot word of the given channel. */
    public static String getSearchUrl(Context ctx, String provider) {
        String engine = "Myself".equals(provider)
                ? prefs(ctx).getString("self_hotword_engine", getDefaultEngineName(ctx))
                : getDefaultEngineName(ctx);
        return getEngineUrl(ctx, engine);
    }

    public static void saveMyselfWords(Context ctx, List<String> words) {
        saveWords(ctx, "myself_words", words);
    }

    public static List<String> getMyselfWords(Context ctx) {
        return getWords(ctx, "myself_words");
    }

    public static void clearMyselfWords(Context ctx) {
        prefs(ctx).edit().remove("myself_words").apply();
    }

    public static void saveZephyrWords(Context ctx, List<String> words) {
        saveWords(ctx, "zephyr_words", words);
    }

    public static List<String> getZephyrWords(Context ctx) {
        return getWords(ctx, "zephyr_words");
    }

    public static void clearZephyrWords(Context ctx) {
        prefs(ctx).edit().remove("zephyr_words").apply();
    }

    private static void saveWords(Context ctx, String key, List<String> words) {
        prefs(ctx).edit().putString(key, new JSONArray(words).toString()).apply();
    }

    private static List<String> getWords(Context ctx, String key) {
        List<String> words = new ArrayList<String>();
        String stored = prefs(ctx).getString(key, null);
        if (stored != null) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    words.add(array.getString(i));
                }
            } catch (JSONException e) {
                AdLog.error("AdUtils", "bad stored words", e);
            }
        }
        return words;
    }

    /** Request headers that identify the app to the hot word server. */
    public static Map<String, String> getRequestParams(Context ctx) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("X-Package", ctx.getPackageName());
        params.put("Accept-Language", Locale.getDefault().toString());
        return params;
    }

    public static int getMaxSearchRecordCount(Context ctx) {
        return prefs(ctx).getInt("max_search_records", MAX_SEARCH_RECORDS);
    }

    public static int getAdEnabled(Context ctx) {
        return prefs(ctx).getInt("search_ad_enabled", 1);
    }

    // ---- ad caches

    /** Whether a cache refills itself after an ad is taken from it. */
    public static boolean isAutoRefreshEnabled(Context ctx) {
        return prefs(ctx).getBoolean("auto_refresh", true);
    }

    public static long getLoadTimeout(Context ctx, int placementId) {
        return prefs(ctx).getLong("load_timeout_" + placementId, DEFAULT_LOAD_TIMEOUT_MS);
    }

    /** Records that a request for the key was sent now. */
    public static void recordRequest(String key, Context ctx) {
        prefs(ctx).edit().putLong("request_time_" + key, SystemClock.elapsedRealtime()).apply();
    }

    /** A key may be requested again once a minute has passed since its last request. */
    public static boolean isRequestAllowed(String key, Context ctx) {
        long last = prefs(ctx).getLong("request_time_" + key, -1L);
        long now = SystemClock.elapsedRealtime();
        return last < 0 || now < last || now - last >= MIN_REQUEST_INTERVAL_MS;
    }
}
