package com.daldato.library.notify.download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A download record, stored as JSON by DownloadInfoStore.
 */
public class DownloadInfo {

    /**
     * The URI to be downloaded.
     */
    public String mUri;

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("uri", mUri);
        } catch (JSONException e) {
            // a string value is always accepted
        }
        return json.toString();
    }

    /**
     * @return the record, or null for text that is not a JSON object.
     */
    public static DownloadInfo fromJsonString(String str) {
        try {
            JSONObject json = new JSONObject(str);
            DownloadInfo di = new DownloadInfo();
            di.mUri = json.optString("uri", null);
            return di;
        } catch (JSONException e) {
            return null;
        }
    }
}
