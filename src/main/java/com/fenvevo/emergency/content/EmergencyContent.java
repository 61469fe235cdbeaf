/*
 * Holds one parsed emergency message: its package, URL, replace flag and a map from locale keys to
 * message text. getContent picks the text for the device's current locale. It tries a key
 * containing both language and country, then the bare language, then "en". Instances come from
 * parse, which hands the JSON string to EmergencyParser.
 */
package com.fenvevo.emergency.content;

import android.content.res.Configuration;
import android.util.Log;

import com.fenvevo.emergency.EmergencyManager;
import com.fenvevo.emergency.config.EmergencyConstants;
import com.fenvevo.emergency.parse.EmergencyParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EmergencyContent {
    private String url;
    private String pkg;
    private boolean replace;
    /**
     * Keys are the locale strings from the JSON; putContent overwrites any earlier text stored
     * under the same key.
     */
    private Map<String, String> contentMap = new HashMap<>();

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isReplace() {
        return replace;
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    public void putContent(String key, String content) {
        contentMap.put(key, content);
    }

    public String getContent() {
        Configuration config = EmergencyManager.getInstance().getApplicationContext().getResources().getConfiguration();
        final Locale locale = config.locale;

        if (EmergencyConstants.DEBUG) {
            Log.e("emergency_new", " mContentMap=" + contentMap);
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (EmergencyConstants.DEBUG) {
            Log.e("emergency_new", " language=" + language + ", country=" + country);
        }

        Set<String> keySet = contentMap.keySet();
        String content = null;
        String realKey = null;
        Iterator<String> iterator = keySet.iterator();
        // first look for a key that contains both the current language and country
        while(iterator.hasNext()){
            String key = iterator.next();
            // Matching is by substring: language "zh" with country "TW" matches a key "zh_TW".
            // HashMap order is unspecified, so if several keys match, which one wins is not fixed.
            // With an empty country, every key containing the language matches.
            if (key.contains(language) && key.contains(country)) {
                realKey = key;
                break;
            }
        }

        // no key for the country, fall back to the plain language
        if (realKey == null && keySet.contains(language)) {
            realKey = language;
        }

        if (realKey == null) {
            // If there is no "en" key either, the lookup below returns null.
            realKey = "en";
        }

        if (EmergencyConstants.DEBUG) {
            Log.e("emergency_new", " try to find content from mContentMap  with la =" + language + ", content =" + content  + ", realKey=" + realKey);
        }

        content = contentMap.get(realKey);
        return content;
    }

    public static EmergencyContent parse(String jsonString) {
        return EmergencyParser.parseContent(jsonString);
    }

}
