/*
 * Sends the show and click events of the search float to StatsServiceClient under one shared key,
 * with a count of 1 for each call.
 */
package com.duapps.search.internal.stats;

import android.content.Context;

import com.daldato.dxservice.core.StatsServiceClient;
import com.duapps.ad.base.AdLog;

public class StatsReportHelper {

    public static void reportShow(Context context) {
        report(context, "k_srh", "sfshow");
    }

    public static void reportClick(Context context) {
        report(context, "k_srh", "sfclick");
    }

    private static void report(Context context, String key, String value) {
        AdLog.e("StatsReportHelper", "key: " + key + ", value: " + value);
        // Each event is logged and then reported with a count of 1, so repeated calls are counted
        // separately.
        StatsServiceClient.getInstance(context).reportEvent(key, value, 1);
    }

}
