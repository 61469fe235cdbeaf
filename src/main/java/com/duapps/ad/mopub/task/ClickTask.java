/*
 * Copies an ad's unit id, click tracker and creation time into a ClickData and, when run, sends it
 * through a ClickReporter on whatever thread runs the task.
 */
package com.duapps.ad.mopub.task;

import android.content.Context;

import com.duapps.ad.mopub.model.ClickData;
import com.duapps.ad.mopub.model.MPData;
import com.duapps.ad.mopub.report.ClickReporter;

/**
 * Mopub广告Click报告的Task
 */
public class ClickTask implements Runnable {

    private Context mContext = null;
    private ClickData trackData = null;

    public ClickTask(Context context, MPData data) {
        // If either argument is null, both fields stay null and run still builds the reporter with
        // a null context and passes null data.
        if (data != null && context != null) {
            mContext = context;
            trackData = new ClickData();
            trackData.adUnitId = data.adUnitId;
            trackData.clickTracker = data.clickTracker;
            trackData.time = data.createTime;
        }
    }

    @Override
    public void run() {
        new ClickReporter(mContext).reportClick(trackData);
    }

}
