// Stand-in for the DU ad SDK's search page stats (com.duapps.ad.stats.StatsTracker): sends
// nothing, it logs.
package com.duapps.ad.stats;

import android.content.Context;

import com.duapps.ad.base.AdLog;

public class StatsTracker {
    private static final String TAG = "StatsTracker";
    private static StatsTracker sInstance;

    public static synchronized StatsTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatsTracker();
        }
        return sInstance;
    }

    private void log(String event) {
        AdLog.debug(TAG, event);
    }

    public void record(int code, long costMs, String tag) {
        log(tag + ": " + code + " in " + costMs + " ms");
    }

    public void trackLoad(String what, String code, long costMs) {
        log(what + ": " + code + " in " + costMs + " ms");
    }

    public void recordEngine(String engine) {
        log("engine " + engine);
    }

    public void recordResultCount(int count) {
        log("results " + count);
    }

    public void recordRecordsShown() {
        log("records shown");
    }

    public void recordSearchFocus() {
        log("search focus");
    }

    public void reportSearchPageShow() {
        log("search page shown");
    }

    public void reportAdRequest() {
        log("ad request");
    }

    public void reportAdCardShow() {
        log("ad card shown");
    }

    public void reportAdCardClick() {
        log("ad card click");
    }

    public void reportHotwordClick(String source) {
        log("hot word click " + source);
    }

    public void reportHotwordRefresh() {
        log("hot word refresh");
    }

    public void reportProvider(String provider) {
        log("provider " + provider);
    }

    public void reportNoNetShown() {
        log("no network shown");
    }

    public void reportNetworkCheckClick() {
        log("network check click");
    }

    public void reportReloadShown() {
        log("reload shown");
    }

    public void reportReloadClick() {
        log("reload click");
    }

    public void recordRecordClick() {
        log("record click");
    }

    public void recordMySearchClick() {
        log("suggestion click");
    }

    public void recordSingleDelete() {
        log("record deleted");
    }

    public void recordAllDelete() {
        log("records cleared");
    }
}
