package com.daldato.library.notify.download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored state of one download, keyed by its uri (see DownloadInfoStore). Status values follow
 * the platform download manager: 190 pending, 192 running, 195 waiting for network, 200 success,
 * 400 to 599 errors.
 */
public class DownloadInfo {

    /**
     * The URI to be downloaded.
     */
    public String mUri;

    /**
     * Current status of the download.
     */
    public int mStatus;

    /**
     * Total size of the download in bytes, -1 while unknown.
     */
    public long mTotalBytes = -1;

    /**
     * Number of bytes downloaded so far.
     */
    public long mCurrentBytes;

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            // put() with a null value removes the name, so a null mUri is left out and reads back
            // as null.
            json.put("uri", mUri);
            json.put("status", mStatus);
            json.put("total", mTotalBytes);
            json.put("current", mCurrentBytes);
            return json.toString();
        } catch (JSONException e) {
            // On failure the whole record is null, not a partial JSON.
            return null;
        }
    }

    /**
     * Returns null for bad JSON.
     */
    public static DownloadInfo fromJsonString(String str) {
        try {
            JSONObject json = new JSONObject(str);
            DownloadInfo info = new DownloadInfo();
            // A missing "uri" gives null rather than an empty string.
            info.mUri = json.optString("uri", null);
            // A missing status reads as 0, which is none of the listed statuses.
            info.mStatus = json.optInt("status");
            // A missing "total" reads as -1, the same as the field's unknown default. A missing
            // "current" reads as 0.
            info.mTotalBytes = json.optLong("total", -1);
            info.mCurrentBytes = json.optLong("current");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
