/*
 * Turns the emergency JSON string into an EmergencyContent by reading pkg, url and replace and
 * copying each locale entry of the "content" array into its map. On a JSONException or a
 * ClassCastException the error is printed and null is returned, never a partly filled object.
 */
package com.fenvevo.emergency.parse;

import android.util.Log;

import com.fenvevo.emergency.config.EmergencyConstants;
import com.fenvevo.emergency.content.EmergencyContent;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyParser {

    /**
     * Parses the emergency JSON (pkg, url, replace and a "content" array of
     * single-entry locale to text objects). Returns null on missing content or bad JSON.
     **/
    public static EmergencyContent parseContent(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        if (EmergencyConstants.DEBUG) {
            Log.e("emergency_new", "try to parseContent   data =" + jsonStr);
        }
        EmergencyContent content = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            EmergencyContent emergencyContent = null;
            // optString gives "" and optBoolean gives false when a key is absent, so among these
            // reads only a missing "content" array ends the parse.
            String pkg = jsonObject.optString("pkg");
            String url = jsonObject.optString("url");
            boolean replace = jsonObject.optBoolean("replace");
            JSONArray contentArray = jsonObject.optJSONArray("content");
            if (contentArray == null) {
                return null;
            }

            emergencyContent = new EmergencyContent();

            emergencyContent.setReplace(replace);
            emergencyContent.setPkg(pkg);
            emergencyContent.setUrl(url);

            if (EmergencyConstants.DEBUG) {
                Log.e("emergency_new", "replace =" + replace + ", pkg=" + pkg + ", url=" + url);
            }

            JSONObject temp = null;
            int size = contentArray.length();
            Iterator<String> its = null;
            String key = null;
            // An empty array still yields content with an empty map, for which getContent returns
            // null.
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // getJSONObject throws JSONException when an element is not an object, which
                    // fails the whole parse.
                    temp = contentArray.getJSONObject(i);
                    its = temp.keys();
                    // Only one key per object is read: [{"en":"Leave now"},{"fr":"Partez"}] stores
                    // both texts, while {"en":"a","de":"b"} stores just one of them.
                    if (its.hasNext()) {
                        key = its.next();
                        // The cast throws ClassCastException, which is caught below, if the
                        // value is not a string.
                        String message = (String) temp.get(key);
                        emergencyContent.putContent(key, message);
                    }
                }
            }
            content = emergencyContent;
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
        }

        return content;
    }
}
