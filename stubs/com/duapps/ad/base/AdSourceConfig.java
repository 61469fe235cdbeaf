// Stand-in for the DU ad SDK's placement settings (com.duapps.ad.base.AdSourceConfig), read from
// the license that DuAdNetwork is started with:
//   {"native": [{"pid": 123, "fbids": ["..."], "amids": ["..."], "mpids": ["..."]}, ...]}
// (fbids: Facebook placement ids, amids: AdMob interstitial unit ids, mpids: MoPub unit ids).
package com.duapps.ad.base;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdSourceConfig {
    private static AdSourceConfig sInstance;

    private String mLicense;
    private JSONArray mPlacements = new JSONArray();

    public static synchronized AdSourceConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdSourceConfig();
        }
        return sInstance;
    }

    /** The license text, or null before the SDK is started. */
    public static String getSourceConfig(Context context) {
        return getInstance(context).mLicense;
    }

    synchronized void setLicense(String license) {
        mLicense = license;
        try {
            JSONArray placements = new JSONObject(license).optJSONArray("native");
            mPlacements = placements != null ? placements : new JSONArray();
        } catch (JSONException e) {
            AdLog.error("AdSourceConfig", "bad license", e);
            mPlacements = new JSONArray();
        }
    }

    /** The Facebook placement id of a placement, or null. */
    public String getPlacementId(int pid) {
        List<String> ids = getIds(pid, "fbids");
        return ids.isEmpty() ? null : ids.get(0);
    }

    public List<String> getAdmobInterstitialIds(int pid) {
        return getIds(pid, "amids");
    }

    public List<String> getMopubIds(int pid) {
        return getIds(pid, "mpids");
    }

    private synchronized List<String> getIds(int pid, String key) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < mPlacements.length(); i++) {
            JSONObject placement = mPlacements.optJSONObject(i);
            if (placement != null && placement.optInt("pid", -1) == pid) {
                JSONArray array = placement.optJSONArray(key);
                for (int j = 0; array != null && j < array.length(); j++) {
                    String id = array.optString(j, null);
                    if (id != null && id.length() > 0) {
                        ids.add(id);
                    }
                }
            }
        }
        return ids;
    }
}
