/*
 * Copies an ad's unit id, click tracker, impression tracker list and creation time into an
 * ImpressionData and, when run, hands it to an ImpressionReporter on whatever thread runs the
 * task.
 */
package com.duapps.ad.mopub.task;

import android.content.Context;

import com.duapps.ad.mopub.model.ImpressionData;
import com.duapps.ad.mopub.model.MPData;
import com.duapps.ad.mopub.report.ImpressionReporter;

public class ImpressionTask implements Runnable {

    private Context mContext = null;
    private ImpressionData impressionData = null;

    public ImpressionTask(Context context, MPData nativeAdInfo) {
        // If either argument is null, both fields stay null and run still calls the reporter with
        // a null context and null data.
        if (nativeAdInfo != null && context != null) {
            mContext = context;

            impressionData = new ImpressionData();
            impressionData.adUnitId = nativeAdInfo.adUnitId;
            impressionData.clickTracker = nativeAdInfo.clickTracker;
            impressionData.impressionTrackers = nativeAdInfo.impressionTrackers;
            impressionData.time = nativeAdInfo.createTime;
        }
    }

    /**
     * 引发广告展示数据的上报
     */
    @Override
    public void run() {
        //进行展示统计。
        new ImpressionReporter(mContext).reportImpression(impressionData);
    }

}
