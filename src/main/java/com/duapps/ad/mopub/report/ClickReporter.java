/*
 * Sends the click tracker URL of a ClickData through the MoPub networking request queue.
 * reportClick ignores null data. Sending also requires a non-null clickTracker and a working
 * network, and otherwise only logs. The request is queued asynchronously, and its listener only
 * logs the outcome with no retry, so reportClick returns before any response arrives.
 */
package com.duapps.ad.mopub.report;

import android.content.Context;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.mopub.model.ClickData;
import com.mopub.common.AdFormat;
import com.mopub.network.AdRequest;
import com.mopub.network.AdResponse;
import com.mopub.network.Networking;
import com.mopub.volley.VolleyError;

/**
 * Mopub 上报点击数据
 */

public class ClickReporter {

    private Context mContext = null;
    private static final String TAG = ClickReporter.class.getSimpleName();

    public ClickReporter(Context context) {
        mContext = context;
    }

    /**
     *
     * @param data 点击数据
     */
    public void reportClick(ClickData data) {
        if (data != null) {
            sendClickRequest(data);
        }
    }

    /**
     * 上报点击数据
     * @param data 点击数据
     */
    private void sendClickRequest(final ClickData data) {
        if (data != null && data.clickTracker != null) {
            if (!NetworkUtils.checkNetWork(mContext)) {
                AdLog.debug(TAG, "Mopub MopubClickReporter.taskRequest(), 上报MoPub点击无网络!");
            } else {
                String requestURL = data.clickTracker;
                AdLog.debug(TAG, "Mopub click requestURL: " + requestURL);
                // The tracker URL is requested as an AdRequest with native format and the data's
                // ad unit id.
                AdRequest request = new AdRequest(requestURL, AdFormat.NATIVE, data.adUnitId, mContext,
                        new AdRequest.Listener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                AdLog.debug(TAG, "Mopub click fail to report requestURL: " + data.clickTracker);
                            }

                            @Override
                            public void onSuccess(AdResponse response) {
                                AdLog.debug(TAG, "Mopub click success to report requestURL: " + data.clickTracker);
                            }
                        });
                // Adding to the shared queue returns immediately, and the response arrives later
                // on the listener.
                Networking.getRequestQueue(mContext).add(request);
            }
        } else {
            AdLog.debug(TAG, "Mopub MopubClickReporter.taskRequest(), 上报MoPub点击数据异常!");
        }
    }

}
