/*
 * Sends one request through the MoPub networking queue for each URL in an ImpressionData's
 * impressionTrackers JSON array. reportImpression ignores null data, and dispatching needs
 * non-null trackers. Network availability is checked once before the loop, and when offline
 * nothing is sent and a message is logged. Each request's listener only logs success or failure,
 * and there is no retry.
 */
package com.duapps.ad.mopub.report;

import android.content.Context;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.mopub.model.ImpressionData;
import com.mopub.common.AdFormat;
import com.mopub.network.AdRequest;
import com.mopub.network.AdResponse;
import com.mopub.network.Networking;
import com.mopub.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Mopub 广告上报展示调用
 */

public class ImpressionReporter {

    private Context mContext = null;
    private static final String TAG = ImpressionReporter.class.getSimpleName();

    public ImpressionReporter(Context context) {
        mContext = context;
    }

    public  void reportImpression(ImpressionData data) {
        if (data != null) {
            dispatchImpressions(data);
        }
    }

    /**
     * 上报展示数据
     * @param data 展示数据
     * @param requestUrl 请求链接
     */
    private void sendImpressionRequest(final ImpressionData data, final String requestUrl) {
        // The ad unit id comes from the data, and every tracker URL becomes its own AdRequest.
        AdRequest request = new AdRequest(requestUrl, AdFormat.NATIVE, data.adUnitId, mContext,
                new AdRequest.Listener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        AdLog.debug(TAG, "Mopub Impression fail to report requestURL: " + requestUrl);
                    }

                    @Override
                    public void onSuccess(AdResponse response) {
                        AdLog.debug(TAG, "Mopub Impression success to report requestURL: " + requestUrl);
                    }
                });
        Networking.getRequestQueue(mContext).add(request);
    }

    /**
     * 上报Impression数据
     * @param data 展示数据
     */
    private void dispatchImpressions(ImpressionData data) {
        if (data != null && data.impressionTrackers != null) {
            if (!NetworkUtils.checkNetWork(mContext)) {
                AdLog.debug(TAG, "Mopub MopubImpressionReporter.taskRequest(), 上报MoPub展示无网络!");
            } else {
                JSONArray json_urls = data.impressionTrackers;
                try {
                    int length = json_urls.length();
                    // A JSONException at any index stops the loop. Requests for earlier indices
                    // are already queued and still go out.
                    for (int i = 0; i < length; i++) {
                        String requestURL = json_urls.getString(i);
                        AdLog.debug(TAG, "Mopub Impression requestURL: " + requestURL);
                        sendImpressionRequest(data, requestURL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            AdLog.debug(TAG, "Mopub MopubClickReporter.taskRequest(), 上报MoPub展示数据异常!");
        }
    }

}
