// Stand-in for the DU ad SDK's record of ad clicks (com.duapps.ad.tracking.click.AdClickStore):
// counts them per tag and placement.
package com.duapps.ad.tracking.click;

import android.content.Context;
import android.content.SharedPreferences;

public class AdClickStore {
    private static AdClickStore sInstance;

    private final SharedPreferences mPrefs;

    private AdClickStore(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("du_ad_clicks", Context.MODE_PRIVATE);
    }

    public static synchronized AdClickStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdClickStore(context);
        }
        return sInstance;
    }

    public void recordClick(String tag, int placementId) {
        String key = tag + "_" + placementId;
        mPrefs.edit().putInt(key, mPrefs.getInt(key, 0) + 1).apply();
    }
}
