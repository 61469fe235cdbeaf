// Stand-in for the DU ad SDK's report of shown ads to its server (com.duapps.ad.base.AdReportManager):
// reports nothing, it logs.
package com.duapps.ad.base;

import android.content.Context;

import com.duapps.ad.entity.AdData;

import java.util.List;

public class AdReportManager {
    private static AdReportManager sInstance;

    public static synchronized AdReportManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdReportManager();
        }
        return sInstance;
    }

    public void reportAds(List<AdData> ads) {
        AdLog.debug("AdReportManager", "reportAds " + ads.size());
    }
}
