/*
 * Keeps a queue of fetched MPData for one slot and refills it on demand. refresh works out how
 * many valid items are missing, stores that as pendingRequests and posts message 1001 to a
 * main-looper handler. The handler issues that many fetches, rotating through the slot's MoPub
 * ids. Each fetch reports back to loadCallback, which queues successes, notifies the channel
 * callback and counts completions. When the count reaches pendingRequests, the refresh state
 * resets so a new refresh can start. pollNativeAd hands out the first valid item wrapped in a
 * MopubNativeAd. Message 3 is the timeout that a successful load cancels.
 */
package com.duapps.ad.mopub.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.AdError2;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdSourceConfig;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.base.LoadCallback;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.entity.AdCache;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.mopub.MopubNativeAd;
import com.duapps.ad.mopub.queue.MPDataQueue;
import com.duapps.ad.mopub.task.MopubFetchTask;
import com.duapps.ad.mopub.model.MPData;
import com.duapps.ad.stats.AdStats;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Mopub 广告缓存类
 */

public class MopubAdCache extends AdCache {
    private static final String TAG = MopubAdCache.class.getSimpleName();
    private MPDataQueue dataQueue = null;
    /**
     * Keeps increasing across refreshes, so the slot's ids are used round-robin over time.
     */
    private int rotationIndex = 0;
    private int cacheSize;
    /**
     * Number of fetches in the current refresh, 0 when idle. completedRequests counts how many of
     * those have reported back through any callback path.
     */
    private int pendingRequests = 0;
    private AtomicInteger completedRequests = new AtomicInteger(0);

    public MopubAdCache(Context context, int slotId, long timeOut, int size) {
        super(context, slotId, timeOut);
        this.cacheSize = size;
        dataQueue = new MPDataQueue();
    }

    @Override
    public Object poll() {
        return pollNativeAd();
    }

    private LoadCallback<MPData> loadCallback = new LoadCallback<MPData>() {

        @Override
        public void onStart() {
            AdLog.debug(TAG, "onStart");
        }

        @Override
        public void onSuccess(int status, MPData mdata) {
            // A null result still counts as a completed request, but it neither sets mLoadFailed
            // nor notifies the channel callback.
            if (mdata == null) {
                AdLog.debug(TAG, "onSuccess status: " + status + ", MPData is null!");
                int count = completedRequests.incrementAndGet();
                if (count == pendingRequests) {
                    mRefreshing = false;
                    pendingRequests = 0;
                    completedRequests.set(0);
                }
            } else {
                // Removes every pending timeout message on the handler, not just the one for this
                // request.
                mHandler.removeMessages(3);

                AdLog.debug(TAG, "mChannelCallBack: " + mChannelCallBack);
                if (mChannelCallBack != null) {
                    mChannelCallBack.loadAdSuccess("mopub", mChannelTag);
                    AdLog.debug(TAG, "mChannelCallBack: loadAdSuccess ...");
                }
                AdLog.debug(TAG, "onSuccess status: " + status + ", MPData:" + mdata);
                // The queue ignores data it already contains.
                dataQueue.add(mdata);
                mLoadFailed = false;

                Lock lock = new ReentrantLock();
                try {
                    lock.lock();
                    int count = completedRequests.incrementAndGet();
                    // With three pending requests, the third completion, in any mix of success and
                    // failure, clears mRefreshing and both counters.
                    if (count == pendingRequests) {
                        mRefreshing = false;
                        pendingRequests = 0;
                        completedRequests.set(0);
                    }

                } finally {
                    lock.unlock();
                }

            }
        }

        @Override
        public void onFail(int status, String msg) {
            AdLog.info(TAG, "onFail status:" + status + ", msg: " + msg);
            // A single failure marks the cache as failed even if other requests in the same
            // refresh succeed.
            mLoadFailed = true;
            AdLog.debug(TAG, "mChannelCallBack: " + mChannelCallBack);
            if (mChannelCallBack != null) {
                mChannelCallBack.loadAdError("mopub", mChannelTag);
                AdLog.debug(TAG, "mChannelCallBack: loadAdError ...");
            }
            Lock lock = new ReentrantLock();
            try {
                lock.lock();
                int count = completedRequests.incrementAndGet();
                if (count == pendingRequests) {
                    mRefreshing = false;
                    pendingRequests = 0;
                    completedRequests.set(0);
                }

            } finally {
                lock.unlock();
            }
        }
    };

    @Override
    public int getCacheSize() {
        return cacheSize;
    }

    @Override
    public void refresh() {
        // A cache size of zero disables refreshing entirely.
        if (cacheSize == 0) {
            AdLog.debug(TAG, "refresh: cacheSize is zero");
            return;
        }
        if (mRefreshing || !NetworkUtils.checkNetWork(mContext)) {
            AdLog.debug(TAG, "doRefresh: if (isRefreshing || !Utils.checkNetWork(mContext))");
            return;
        }
        Lock lock = new ReentrantLock();
        try {
            lock.lock();
            // Nonzero counters mean an earlier refresh has not finished reporting back, so this
            // call does nothing.
            if (pendingRequests != 0 || completedRequests.intValue() != 0) {
                return;
            }
            // countValid also removes expired items from the queue. For example, a cache size of 5
            // with 2 valid items leads to 3 fetches.
            int diff = cacheSize - dataQueue.countValid();
            if (diff > 0) {
                pendingRequests = diff;
                Message message = mHandler.obtainMessage();
                message.what = 1001;
                // The fetch loop runs on the main looper thread, where handleMessage sets
                // mRefreshing.
                mHandler.sendMessage(message);
            }
        } finally {
            lock.unlock();
        }

    }

    public AdInfo pollNativeAd() {
        MPData mpData = null;
        do {
            // Invalid items at the front are discarded until a valid one is found or the queue is
            // empty.
            mpData = dataQueue.takeFirst();
        }while (mpData != null && !mpData.isValid());

        AdLog.debug(TAG, "上报获取Mopub广告数据结果");
        // Reports "FAIL" whenever no valid data was available for this poll.
        AdStats.reportFetchResult(mContext ,mpData == null ?"FAIL":"OK",mSID);
        if (AdUtils.isAutoRefreshEnabled(mContext)) {
            refresh();
        }
        MopubNativeAd ad = null;
        if (mpData != null) {
            ad = new MopubNativeAd(mContext, mpData);
            ad.setListener(mAdListener);
        }
        return ad;
    }

    @Override
    public int getValidCount() {
        return dataQueue.countValid();
    }

    /**
     * 处理拉取广告与超时消息
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001://第一步：开始拉取广告
                    mRefreshing = true;
                    AdLog.debug(TAG, "开始拉取MoPub广告数据");
                    // The id list is read again on each iteration. If it is empty, all refresh
                    // state is reset, the failure is reported and the loop stops.
                    for (int i = 0; i < pendingRequests; i++) {
                        List<String> mpIds = AdSourceConfig.getInstance(mContext).getMopubIds(mSID);
                        if (mpIds == null || mpIds.size() == 0) {
                            pendingRequests = 0;
                            mRefreshing = false;
                            mLoadFailed = true;
                            completedRequests.set(0);
                            AdLog.debug(TAG, "mChannelCallBack: " + mChannelCallBack);
                            if (mChannelCallBack != null) {
                                mChannelCallBack.loadAdError("mopub", mChannelTag);
                                AdLog.debug(TAG, "mChannelCallBack: loadAdError ...");
                            }
                            break;
                        }
                        // For example, with ids [a, b] and rotationIndex 3, id b is used and
                        // rotationIndex becomes 4.
                        String mopubId = mpIds.get(rotationIndex++ % mpIds.size());
                        AdLog.debug(TAG, "MoPubDataSource  mopubId = " + mopubId);
                        requestMopubAd(mopubId);
                    }
                    break;
                case 3:
                    AdLog.debug(TAG, "mChannelCallBack: " + mChannelCallBack);
                    if (mChannelCallBack != null) {
                        // A timeout only notifies the channel. It does not change the request
                        // counters or mRefreshing.
                        mChannelCallBack.loadAdTimeout("mopub", mChannelTag);
                        AdLog.debug(TAG, "mChannelCallBack: loadAdTimeout ...");
                    }
                    break;
                default:

                    break;
            }
        }
    };

    private void requestMopubAd(String mopubId) {
        loadCallback.onStart();
        // With no network, the request still completes through onFail, so the counters still reach
        // pendingRequests.
        if (!NetworkUtils.checkNetWork(mContext)) {
            loadCallback.onFail(1000, AdError2.NETWORK_ERROR.getErrorMessage());
            AdLog.debug(TAG, "doRefresh: if (!Utils.checkNetWork(mContext))");
            return;
        }

        //添加超时定时器
        Message timeoutMessage = mHandler.obtainMessage();
        timeoutMessage.what = 3;
        // The timeout is posted before the fetch starts. A successful onSuccess removes it.
        mHandler.sendMessageDelayed(timeoutMessage, mTimeout);

        //开始拉取MoPub广告数据
        MopubFetchTask task = new MopubFetchTask(mContext, mopubId,mSID,loadCallback);
        // run() is called directly on the current thread rather than being submitted to an
        // executor.
        task.run();
    }

    @Override
    public void setCacheSize(int size) {
        // A new size is only used when the next refresh calculates how many items are missing.
        this.cacheSize = size;
    }
}
