// Stand-in for the DU ad SDK's ad event reports and tracking calls
// (com.duapps.ad.stats.AdEventReporter): sends nothing, it logs.
package com.duapps.ad.stats;

import android.content.Context;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.AdData;

public class AdEventReporter {
    private static final String TAG = "AdEventReporter";

    public static void report(Context context, int pos, AdDataStats stats) {
        AdLog.debug(TAG, "click " + pos + " " + stats);
    }

    public static void reportShow(Context context, AdDataStats stats) {
        AdLog.debug(TAG, "show " + stats);
    }

    public static void reportImpression(Context context, AdDataStats stats) {
        AdLog.debug(TAG, "impression " + stats);
    }

    public static void reportShow(Context context, int sid, String channel, long id) {
        AdLog.debug(TAG, "show " + sid + " " + channel + " " + id);
    }

    public static void reportClick(Context context, int sid, long id) {
        AdLog.debug(TAG, "click " + sid + " " + id);
    }

    public static void sendImpressionTracks(AdData data) {
        AdLog.debug(TAG, "impression tracks of " + data.id);
    }

    public static void sendClickTracks(AdData data) {
        AdLog.debug(TAG, "click tracks of " + data.id);
    }
}
