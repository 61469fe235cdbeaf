package com.daldato.library.notify.parser;

import android.text.TextUtils;

import com.daldato.library.notify.data.CategoryInfo;
import com.daldato.library.notify.data.NotifyItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the data pipe's JSON. Empty or malformed text, or a reply without its name field, gives
 * null.
 */
public class NotifyParser {

    /**
     * {"key": "...", "category": "..."}
     */
    public static NotifyItem parseItem(String data) {
        JSONObject json = toJson(data);
        // The null fallback tells a missing key apart from one present; an empty key string still
        // passes.
        if (json == null || json.optString("key", null) == null) {
            return null;
        }
        NotifyItem item = new NotifyItem();
        item.key = json.optString("key");
        // Null when absent, where optString without a fallback would give an empty string.
        item.mCategory = json.optString("category", null);
        return item;
    }

    /**
     * {"category": "...", "value": ...}; a value that is a JSON object or array is kept as its text.
     */
    public static CategoryInfo parseCategory(String data) {
        JSONObject json = toJson(data);
        if (json == null || json.optString("category", null) == null) {
            return null;
        }
        CategoryInfo category = new CategoryInfo();
        category.mCategory = json.optString("category");
        // A missing value gives null; a number or boolean comes back as its text.
        category.value = json.optString("value", null);
        return category;
    }

    /**
     * Null for empty text and for text that is not a JSON object, so callers check one case.
     */
    private static JSONObject toJson(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }
}
