/*
 * Fetches one native ad for an ad unit and slot position, and reports the outcome only through the
 * LoadCallback. run stamps the start time, applies a per-key request rate check and starts the
 * request. The listener's two callbacks turn the response into an MPData or a failure code. Both
 * callbacks and the exception path record stats with the time elapsed since run started. The rate
 * check and the request record share the key adUnitId + adPosition, so unit "abc" at position 3
 * uses "abc3".
 */
package com.duapps.ad.mopub.task;

import android.content.Context;
import android.os.SystemClock;

import com.duapps.ad.AdError2;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdSourceConfig;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.base.LoadCallback;
import com.duapps.ad.mopub.AdErrors;
import com.duapps.ad.mopub.model.MPData;
import com.duapps.ad.mopub.util.RatingParser;
import com.duapps.ad.stats.AdStats;
import com.mopub.nativeads.MoPubNativeEx;
import com.mopub.network.AdRequest;
import com.mopub.network.AdResponse;
import com.mopub.volley.VolleyError;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取Mopub广告的Task
 */
public class MopubFetchTask implements Runnable {

    private final String TAG = MopubFetchTask.class.getName();

    private Context mContext = null;
    private String adUnitId = null;
    private int adPosition;
    private LoadCallback<MPData> callback = null;
    /**
     * Result handler given to MoPubNativeEx; it reads mStartTime, so it relies on run having set
     * it first.
     */
    private AdRequest.Listener listener = new AdRequest.Listener() {
        @Override
        public void onSuccess(AdResponse adResponse) {// 广告数据请求成功

            try {
                AdLog.error(TAG, "拉取Mopub广告数据成功!");
                // Stats and the request record are written before the null and JSON checks, so
                // even an empty or JSON-less reply counts as a request for the rate check.
                AdStats.record(mContext, adPosition, 200, SystemClock.elapsedRealtime() - mStartTime);
                AdUtils.recordRequest(adUnitId + adPosition, mContext);
                if (null == adResponse) {
                    callback.onFail(4001, "AdResponse is Null.");
                    AdLog.error(TAG, "Mopub 广告数据返回为空!");
                    return;
                }

                if (!adResponse.hasJson()) {
                    callback.onFail(4000, AdErrors.invalidAdUnitError.getErrorMessage());
                    AdLog.error(TAG, "Mopub 无JSON广告数据!");
                    return;
                }

                MPData moPubNative = new MPData();
                moPubNative.createTime = System.currentTimeMillis();
                JSONObject json = adResponse.getJsonBody();
                // imptracker and clktracker are required: getJSONArray and getString throw
                // JSONException when a key is missing, which the catch below turns into
                // onFail(4001).
                moPubNative.impressionTrackers = json.getJSONArray("imptracker");
                moPubNative.clickTracker = json.getString("clktracker");
                moPubNative.adUnitId = adUnitId;
                moPubNative.id = -1999L;

                // Optional fields use opt, so a missing key yields null; a present value is cast
                // to String.
                moPubNative.iconUrl = (String) json.opt("iconimage");
                moPubNative.imageUrl = (String) json.opt("mainimage");
                moPubNative.name = (String) json.opt("title");
                moPubNative.callToAction = (String) json.opt("ctatext");
                // RatingParser falls back to 4.5 when the rating is absent or not numeric.
                moPubNative.starRating = RatingParser.parseRating(json.opt("starrating"));
                moPubNative.description = (String) json.opt("text");
                moPubNative.clickText = (String) json.opt("clk");
                moPubNative.adType = 1;
                moPubNative.sourceConfig = AdSourceConfig.getSourceConfig(mContext);
                moPubNative.adPosition = adPosition;
                moPubNative.source = "mopub";

                // The raw JSON is logged only after the callback has received the parsed ad.
                callback.onSuccess(200, moPubNative);
                AdLog.error(TAG, "Mopub 服务器返回结果:" + json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFail(4001, e.toString());
                AdLog.error(TAG, "MoPub解析广告数据异常: " + e.toString());
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {// 错误的request

            // A failed request is still recorded under the same key, so it also counts toward the
            // rate limit.
            AdUtils.recordRequest(adUnitId + adPosition, mContext);
            callback.onFail(2001, AdError2.loadFailed.getErrorMessage());
            AdLog.error(TAG, volleyError.toString());
            AdLog.error(TAG, "拉取Mopub广告数据失败!");
            AdStats.record(mContext, adPosition, 2001, SystemClock.elapsedRealtime()
                    - mStartTime);
        }
    };

    /**
     * Set at the start of run; every elapsed time passed to AdStats is measured from here.
     */
    private long mStartTime;

    public MopubFetchTask(Context context, String adUnitId, int adPosition, LoadCallback<MPData> callback) {
        mContext = context;
        this.adUnitId = adUnitId;
        this.adPosition = adPosition;
        this.callback = callback;
    }

    @Override
    public void run() {
        mStartTime = SystemClock.elapsedRealtime();
        try {
            MoPubNativeEx moPubNative = new MoPubNativeEx(mContext, adUnitId, listener);

            String requestUrl = moPubNative.getRequestURL();
            AdLog.error(TAG, "requestUrl: " + requestUrl);

            // The lock is a new local object on each run.
            ReentrantLock lockKeep = new ReentrantLock();
            try {

                lockKeep.lock();
                // 检查该adUnitId的请求是否频繁
                if (!AdUtils.isRequestAllowed(adUnitId + adPosition, mContext)) {
                    callback.onFail(1002, "This url is request too frequently.");
                    AdLog.error(TAG, "This url is request too frequently.");
                    return;
                }

            } finally {
                lockKeep.unlock();
            }
            // Runs only after the rate check passes; the outcome then arrives through the listener
            // rather than here.
            moPubNative.requestNativeAd(requestUrl);//调用MoPub接口请求广告数据
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from building or starting the request is reported as 4001, and stats
            // get -102 with the elapsed time.
            callback.onFail(4001, e.toString());
            AdStats.record(mContext, adPosition, -102, SystemClock
                    .elapsedRealtime() - mStartTime);
        }
    }

}
