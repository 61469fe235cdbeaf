/*
 * Keeps a synchronized queue of ad records fetched in batches through AdRequestManager, tops it up
 * to cacheLimit, and hands the records out one at a time as native ads. refresh works out how many
 * valid entries are missing, posts a delayed timeout message to the main-looper handler, and then
 * requests that many records. cacheCallback filters what arrives, appends it to the queue, cancels
 * the timeout and reports success, error or timeout to mChannelCallBack. pollCachedAd drops
 * invalid entries at the head and may start another refresh. mRefreshing is set in onStart and
 * cleared when the request completes, so a second request cannot start while one is in flight.
 */
package com.duapps.ad.nativead2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.AdDataProcessor;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdRequestManager;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.base.LoadCallback;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdModel;
import com.duapps.ad.entity.entity.AdCache;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.stats.AdStats;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TaboolaCacheManager extends AdCache {
    private static final String TAG = TaboolaCacheManager.class.getSimpleName();
    /**
     * Each call on a synchronized list is atomic, but iterating or check-then-remove sequences are
     * not, so every compound operation below also locks on this list.
     */
    private final List<AdData> cachedAds = Collections.synchronizedList(new LinkedList<AdData>());
    /**
     * Bound to the main looper so the timeout callback always runs on the main thread; only
     * message code 3 is handled, and every other code is ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // load timeout
                case 3:
                    AdLog.debug(TAG, "mChannelCallBack: "+ String.valueOf(mChannelCallBack));
                    if (mChannelCallBack != null) {
                        mChannelCallBack.loadAdTimeout("taboola", mChannelTag);
                        AdLog.debug(TAG, "mChannelCallBack: loadAdTimeout ...");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    LoadCallback<AdModel> cacheCallback = new LoadCallback<AdModel>() {
        @Override
        public void onStart() {
            AdLog.info(TAG,"start load cache data--");
            // Setting mRefreshing here is what makes refresh return early until the request ends
            // in handleCacheResult or onFail.
            mRefreshing = true;
            mRequested = true;
        }

        @Override
        public void onSuccess(int status, AdModel adModel) {
            handleCacheResult(status, adModel);
        }

        public void handleCacheResult(int status, AdModel adModel) {
            mRefreshing = false;
            // The response is accepted only when the status is 200 and a model is present; any
            // other status, or a null model, takes the error branch.
            if (status == HttpURLConnection.HTTP_OK && adModel != null) {
                // Ads whose package is already installed are dropped, then AdDataProcessor.filterShowable
                // filters the rest.
                final List<AdData> list = AdDataProcessor.filterShowable(mContext, filterAvailableAds(adModel.ads));
                synchronized (cachedAds) {
                    // An empty filtered list counts as a no-fill, not a success: it is reported,
                    // the error callback fires, and nothing is added to the queue.
                    if (list.size() <= 0) {
                        AdStats.reportNoFill(mContext, mSID);
                        AdLog.debug(TAG, "mChannelCallBack: "+ String.valueOf(mChannelCallBack));
                        if (mChannelCallBack != null) {
                            mChannelCallBack.loadAdError("taboola", mChannelTag);
                            AdLog.debug(TAG, "mChannelCallBack: loadAdError ...");
                        }
                        return;
                    }
                    cachedAds.addAll(list);
                    AdLog.info(TAG, "store data into cache list -- list.size = " + cachedAds.size());
                }
                // Removing the pending code-3 message keeps the timeout callback from firing after
                // success has already been reported.
                mHandler.removeMessages(3);
                AdLog.debug(TAG, "mChannelCallBack: "+ String.valueOf(mChannelCallBack));
                if (mChannelCallBack != null) {
                    mChannelCallBack.loadAdSuccess("taboola", mChannelTag);
                    AdLog.debug(TAG, "mChannelCallBack: loadAdSuccess ...");
                }
            } else {
                AdLog.debug(TAG, "mChannelCallBack: "+ String.valueOf(mChannelCallBack));
                if (mChannelCallBack != null) {
                    mChannelCallBack.loadAdError("taboola", mChannelTag);
                    AdLog.debug(TAG, "mChannelCallBack: loadAdError ...");
                }
            }
        }

        @Override
        public void onFail(int error, String message) {
            AdLog.info(TAG,"fail to get cache -"+message);
            // Unlike a bad status in handleCacheResult, a transport failure also sets mLoadFailed.
            mLoadFailed=true;
            mRefreshing = false;
            AdLog.debug(TAG, "mChannelCallBack: "+ String.valueOf(mChannelCallBack));
            if (mChannelCallBack != null) {
                mChannelCallBack.loadAdError("taboola", mChannelTag);
                AdLog.debug(TAG, "mChannelCallBack: loadAdError ...");
            }
        }
    };
    /**
     * The target number of valid entries. getCacheSize returns this target, not the current queue
     * length.
     */
    private int cacheLimit;

    public TaboolaCacheManager(Context context, int placement, long timeout, int cacheCount) {
        super(context, placement, timeout);
        cacheLimit = cacheCount;
    }

    /**
     * @return the result ad,it may be null;
     */
    @Override
    public Object poll() {
        return pollCachedAd();
    }

    @Override
    public int getCacheSize() {
        return cacheLimit;
    }

    /**
     * Removes entries from the head until it finds a non-null valid one, and discarded entries are
     * gone for good. For example, the queue [expired, A, B] returns A and leaves [B]; an empty
     * queue or an all-invalid queue yields null.
     */
    public AdInfo pollCachedAd() {
        AdData adData = null;
        synchronized (cachedAds) {
            while (cachedAds.size() > 0) {
                adData = cachedAds.remove(0);
                if (adData != null && adData.isValid()) {
                    break;
                }
                adData = null;
            }
        }
        AdLog.debug(TAG,"TaboolaCacheManager poll title-> "+(adData != null ? adData.name : "null"));
        if(AdUtils.isAutoRefreshEnabled(mContext)){
            // The refresh runs after removal, so the slot just freed counts toward the amount
            // requested.
            refresh();
        }
        AdStats.reportPollResult(mContext,adData==null? "FAIL" : "OK",mSID);
        return adData == null ? null : new TaboolaNativeAd(mContext, adData, mAdListener);
    }

    @Override
    public void refresh() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            AdLog.debug(TAG, "no net");
            return;
        }
        // Example: with cacheLimit 5 and 3 valid entries, 2 ads are requested; with 5 or more
        // valid entries, or a limit of 0, no request is made.
        int cacheNum = getValidCount();
        int refreshLimit = cacheLimit - cacheNum;
        if (refreshLimit <= 0) {
            AdLog.debug(TAG, "TaboolaCacheManager no need refresh");
            return;
        }
        if (mRefreshing) {
            AdLog.debug(TAG, "TaboolaCacheManager is refreshing!");
            return;
        }
        // The timeout is posted before the request, with a delay of mTimeout milliseconds.
        final Message msg = mHandler.obtainMessage();
        msg.what = 3;
        mHandler.sendMessageDelayed(msg, mTimeout);
        AdRequestManager.getInstance(mContext).requestAds(mSID, 1, cacheCallback, refreshLimit);
    }

    @Override
    public int getValidCount() {
        int cacheLength = 0;
        synchronized (cachedAds) {
            final Iterator<AdData> iter = cachedAds.iterator();
            while (iter.hasNext()) {
                final AdData adData = iter.next();
                if (adData == null || !adData.isValid()) {
                    iter.remove();
                    continue;
                }
                final String pkgName = adData.pkgName;
                if (NetworkUtils.isInstalled(mContext, pkgName)) {
                    iter.remove();
                } else {
                    cacheLength++;
                }
            }
            return cacheLength;
        }
    }

    /**
     * Returns a new list that keeps only the ads whose package is not installed; the input list is
     * left unchanged.
     */
    private List<AdData> filterAvailableAds(List<AdData> data) {
        final List<AdData> result = new ArrayList<AdData>();
        for (AdData adData : data) {
            final String pkgName = adData.pkgName;
            if (!NetworkUtils.isInstalled(mContext, pkgName)) {
                result.add(adData);
            }
        }
        return result;
    }

    @Override
    public void setCacheSize(int cacheCount) {
        if (cacheCount >= 0) {
            cacheLimit = cacheCount;
            mTimeout = AdUtils.getLoadTimeout(mContext, mSID);
        }
    }
}
