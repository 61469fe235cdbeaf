/*
 * Reads JSON config and writes search-engine settings through AdUtils: the hotword channel and
 * self-hotword engine from the "hotwords" array, engine URLs from "engines", and the default and
 * disabled engines from "switch". Every name is matched case-insensitively by passing it through
 * capitalizeName before checking SearchConstants, and it is stored in that capitalized form. Each
 * public entry point ignores null or empty input. Malformed JSON is swallowed, so settings written
 * before the failing element stay in place and nothing after it is applied.
 */
package com.duapps.ad.search;

import android.content.Context;
import android.text.TextUtils;

import com.duapps.ad.base.AdUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchConfigParser {
    private static String ENGINES_KEY = "engines";
    private static String NAME_KEY = "name";
    private static String URL_KEY = "url";
    private static String SWITCH_KEY = "switch";
    private static String DEFAULT_KEY = "default";
    private static String DISABLE_KEY = "disable";
    private static String HOTWORDS_KEY = "hotwords";
    private static String HWCHANNEL_KEY = "hwchannel";
    private static String MYSELF_KEY = "myself";

    /**
     * Entry point for the hotwords section; null or empty input does nothing.
     */
    public static void applyHotwordConfig(Context ctx, String configJson) {
        if (!TextUtils.isEmpty(configJson)) {
            applyHotwords(ctx, configJson);
        }
    }

    private static void applyHotwords(Context ctx, String configJson) {
        try {
            JSONObject config = new JSONObject(configJson);
            JSONArray hotwordsArray = config.optJSONArray(HOTWORDS_KEY);
            if (hotwordsArray != null) {
                int hotCount = hotwordsArray.length();
                for (int count = 0; count < hotCount; ++count) {
                    // getJSONObject throws if an element is not an object, and the catch below
                    // then ends the whole loop.
                    JSONObject hotwords = hotwordsArray.getJSONObject(count);
                    String hwchannel = hotwords.optString(HWCHANNEL_KEY);
                    // The channel must be one of SPECIAL_ENGINES, e.g. "zephyr" is saved as
                    // "Zephyr"; each match overwrites the last, so the last valid entry in the
                    // array wins.
                    if (!TextUtils.isEmpty(hwchannel) && isSpecialEngine(hwchannel)) {
                        AdUtils.setHotwordChannel(ctx, capitalizeName(hwchannel));
                    }
                    String myself = hotwords.optString(MYSELF_KEY);
                    // Unlike the channel, the self engine must be in DEFAULT_ENGINES, so "Zephyr"
                    // is rejected here.
                    if (!TextUtils.isEmpty(myself) && isKnownEngine(myself)) {
                        AdUtils.setSelfHotwordEngine(ctx, capitalizeName(myself));
                    }
                }
            }
        } catch (JSONException e) {
            // pass
        }
    }

    public static void applyEngineConfig(Context ctx, String configJson) {
        if (!TextUtils.isEmpty(configJson)) {
            parseEngineConfig(ctx, configJson);
        }
    }

    private static void parseEngineConfig(Context ctx, String configJson) {
        try {
            JSONObject config = new JSONObject(configJson);
            JSONArray enginesArray = config.optJSONArray(ENGINES_KEY);
            if (enginesArray != null) {
                int engineCount = enginesArray.length();
                // store the URL of each known engine
                for (int count = 0; count < engineCount; ++count) {
                    JSONObject engine = enginesArray.getJSONObject(count);
                    String engineName = engine.optString(NAME_KEY);
                    String engineUrl = engine.optString(URL_KEY);
                    // An entry needs a known name and a non-empty URL; e.g.
                    // {"name":"BING","url":u} stores u under "Bing".
                    if (!TextUtils.isEmpty(engineName) && isKnownEngine(engineName) &&
                            !TextUtils.isEmpty(engineUrl)) {
                        AdUtils.saveEngineUrl(ctx, capitalizeName(engineName), engineUrl);
                    }
                }
            }
            // The switch section is read in the same try, so a bad element in "engines" skips it
            // entirely.
            JSONArray switchArray = config.optJSONArray(SWITCH_KEY);
            if (switchArray != null) {
                int switchCount = switchArray.length();
                // parse default and disabled engines
                for (int count = 0; count < switchCount; ++count) {
                    JSONObject switchConfig = switchArray.getJSONObject(count);
                    String defaultEngine = switchConfig.optString(DEFAULT_KEY);
                    if (!TextUtils.isEmpty(defaultEngine) && isKnownEngine(defaultEngine)) {
                        AdUtils.setDefaultEngine(ctx, capitalizeName(defaultEngine));
                    }

                    JSONArray disabledEngines = switchConfig.optJSONArray(DISABLE_KEY);
                    // The disable list is applied only when it has fewer entries than
                    // DEFAULT_ENGINES (under three), so at least one engine stays enabled; a
                    // longer list leaves the previous flags untouched.
                    if (disabledEngines != null && disabledEngines.length() < SearchConstants.DEFAULT_ENGINES.length) {
                        // enable all engines first
                        for (int disCount = 0; disCount < SearchConstants.DEFAULT_ENGINES.length; ++disCount) {
                            AdUtils.setEngineDisabled(ctx, SearchConstants.DEFAULT_ENGINES[disCount], false);
                        }

                        if (disabledEngines.length() > 0) {
                            String engineName;
                            for (int disCount = 0; disCount < disabledEngines.length(); ++disCount) {
                                // optString gives "" for null entries, which stays empty and fails
                                // isKnownEngine; e.g. ["bing"] disables only Bing.
                                engineName = disabledEngines.optString(disCount);
                                engineName = capitalizeName(engineName);
                                if (isKnownEngine(engineName)) {
                                    AdUtils.setEngineDisabled(ctx, engineName, true);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    private static boolean isKnownEngine(String name) {
        // Capitalizes before the lookup, so "YAHOO", "yahoo" and "Yahoo" all match; an empty name
        // becomes "" and never matches.
        return Arrays.asList(SearchConstants.DEFAULT_ENGINES).contains(capitalizeName(name));
    }

    private static boolean isSpecialEngine(String name) {
        return Arrays.asList(SearchConstants.SPECIAL_ENGINES).contains(capitalizeName(name));
    }

    /**
     * Uppercases the first character and lowercases the rest, e.g. "bING" becomes "Bing"; null or
     * empty gives "".
     */
    private static String capitalizeName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
    }
}
