package com.daldato.lockscreen.util;

import android.content.Context;

import com.daldato.dxservice.core.StatsServiceClient;

/**
 * Sends the charging screen's events to the stats service.
 */
public class StatsReporter {

    /**
     * Every event is logged through Logger before it is sent.
     */
    public static void report(Context context, String key, String value, Number number) {
        Logger.d("Stats", "key: " + key + ", value: " + value + ", number: " + number);
        StatsServiceClient.getInstance(context).reportEvent(key, value, number);
    }
}
