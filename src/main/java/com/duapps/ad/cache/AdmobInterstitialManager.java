/*
 * Keeps a queue of loaded Admob interstitial ads for one slot and refills it on demand. refresh
 * works out how many valid ads are missing, stores that count in mPendingLoads and posts message
 * 1001 to a main-thread handler, which starts one load per missing ad and rotates through the
 * configured unit IDs. Each load reports back through loadCallback: onSuccess pushes the wrapper
 * into the queue, and once the completed count reaches the pending count, the refreshing flag and
 * both counters reset so the next refresh can run. poll hands out the most recently pushed valid
 * ad and, when auto refresh is enabled, starts a refill. A delayed message 3 reports a timeout to
 * the channel callback unless a successful load removes it first.
 */
package com.duapps.ad.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.duapps.ad.AdError2;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdSourceConfig;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.base.LoadCallback;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.entity.AdCache;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.stats.AdEventReporter;
import com.duapps.ad.stats.AdStats;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Admob插屏广告缓存管理
 */
public class AdmobInterstitialManager extends AdCache {

    private static final String TAG = AdmobInterstitialManager.class.getSimpleName();

    //InterstitialAd
    private InterstitialAd interstitialAd;
    // 缓存大小
    private int mCacheSize;
    /* AdmobInterstitial 缓存队列 */
    private CacheQueue cache = null;

    /**
     * Never reset, so unit ID rotation carries on across refreshes: with 3 IDs, successive loads
     * use indexes 0, 1, 2, 0 and so on.
     */
    private int sourceIndex = 0;
    /**
     * Number of loads started by the current refresh batch; 0 means no batch is running.
     */
    private int mPendingLoads = 0;

    /**
     * Callbacks received for the current batch, whether success or failure; the batch ends when
     * this equals mPendingLoads.
     */
    private AtomicInteger mCompletedLoads = new AtomicInteger(0);

    /* 广告请求开始时间 */
    private long mStartTime;

    @Override
    public Object poll() {
        // Expired ads are dropped on the way, and the call may trigger a refill.
        return takeValidAd();
    }

    /**
     * @param context         运行环境的上下文
     * @param slotId          广告位ID
     * @param timeOut         广告超时时间
     * @param cachePoolLength 缓存池长度
     */
    public AdmobInterstitialManager(Context context, int slotId, long timeOut, int cachePoolLength) {
        super(context, slotId, timeOut);
        // A pool length of 0 turns refresh into a no-op.
        mCacheSize = cachePoolLength;
        cache = new CacheQueue();
    }

    public AdmobInterstitialManager(Context context, int slotId, long timeOut) {
        // Defaults to caching a single ad.
        this(context, slotId, timeOut, 1);
    }

    @Override
    public int getCacheSize() {
        return mCacheSize;
    }

    @Override
    public void refresh() {
        if (mCacheSize == 0) {
            AdLog.debug(TAG, "refresh: cacheSize is zero");
            return;
        }
        // Skips while a batch is still running or the device is offline.
        if (mRefreshing || !NetworkUtils.isNetworkAvailable(mContext)) {
            AdLog.debug(TAG, "doRefresh: if (mRefreshing || !Utils.checkNetWork(mContext))");
            return;
        }
        Lock lock = new ReentrantLock();
        try {
            lock.lock();
            // Only starts a new batch after the previous one has fully finished, because the
            // callbacks reset both counters to 0 at that point.
            if (mPendingLoads == 0 && mCompletedLoads.intValue() == 0) {
                // countValid also evicts expired ads first. For example, a cache size of 3 with
                // one valid ad gives toLoad = 2.
                int toLoad = mCacheSize - cache.countValid();
                if (toLoad > 0) {
                    // 有需要拉取补充的
                    mPendingLoads = toLoad;
                    // The loads are started from the main-looper handler, not from the calling
                    // thread.
                    Message refreshMessage = mHandler.obtainMessage();
                    refreshMessage.what = 1001;
                    mHandler.sendMessage(refreshMessage);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Set before any load starts, so refresh calls made during the batch return
                    // early.
                    mRefreshing = true;
                    for (int i = 0; i < mPendingLoads; i++) {
                        // 1.根据广告ID 拉取预加载广告
                        AdSourceConfig config = AdSourceConfig.getInstance(mContext);
                        List<String> spids = config.getAdmobInterstitialIds(mSID);
                        // With no unit IDs configured, all batch state is reset so a later refresh
                        // can try again, the error is reported, and the loop is left.
                        if (spids == null || spids.size() == 0) {
                            mPendingLoads = 0;
                            mRefreshing = false;
                            mLoadFailed = true;
                            mCompletedLoads.set(0);
                            AdLog.debug(TAG, "mChannelCallBack: " + mChannelCallBack);
                            if (mChannelCallBack != null) {
                                mChannelCallBack.loadAdError("admobis", mChannelTag);
                                AdLog.debug(TAG, "mChannelCallBack: loadAdError ...");
                            }
                            break;
                        }
                        AdLog.debug(TAG, "开始拉取AdmobInterstitial广告数据 SID = " + mSID);
                        // Example: sourceIndex 4 with 3 IDs selects index 1, and sourceIndex
                        // becomes 5.
                        int index = (sourceIndex++) % spids.size();
                        String admobid = spids.get(index);
                        AdLog.debug(TAG, "AdmobInterstitial  DataSource  AdmobInterstitialId = " + admobid);
                        loadAd(admobid);
                    }
                    break;
                // Posted by loadAd after mTimeout. A successful load removes every pending message
                // 3, but a failed load leaves it in place.
                case 3:
                    AdLog.debug(TAG, "mChannelCallBack: " + mChannelCallBack);
                    if (mChannelCallBack != null) {
                        mChannelCallBack.loadAdTimeout("admobis", mChannelTag);
                        AdLog.debug(TAG, "mChannelCallBack: loadAdTimeout ...");
                    }
                    break;
            }
        }
    };

    public AdInfo takeValidAd() {
        AdmobInterstitialWrapper wrapper;
        do {
            // Pops from the head until it finds a valid ad or the queue is empty; expired ads are
            // discarded.
            wrapper = cache.pop();
        } while (wrapper != null && !wrapper.isValid());
        // 上报 poll 数据结果
        AdLog.debug(TAG, "上报获取admob插屏广告数据结果 SID = " + mSID);
        AdStats.reportPollResult(mContext, wrapper == null ? "FAIL" : "OK", mSID);
        if (AdUtils.isAutoRefreshEnabled(mContext)) {
            // Runs after the pop, so the slot just emptied counts as missing and gets refilled.
            refresh();
        }
        // Null when no valid ad was cached.
        return wrapper;
    }

    @Override
    public int getValidCount() {
        // Also evicts expired ads as a side effect.
        return cache.countValid();
    }

    /**
     * Callback for loading process.
     */
    private LoadCallback<AdmobInterstitialWrapper> loadCallback = new LoadCallback<AdmobInterstitialWrapper>() {

        @Override
        public void onSuccess(int status, AdmobInterstitialWrapper wrapper) {
            if (wrapper == null) {
                AdLog.debug(TAG, "onSuccess status: " + status + ", AdmobInterstitialWrapper is null!");
                // Returns before counting, so this callback does not advance the batch's
                // completion count.
                return;
            }
            AdLog.debug(TAG, "onSuccess status: " + status + ", AdmobInterstitialWrapper: " + wrapper);
            // The push is ignored if this wrapper is already queued.
            cache.push(wrapper);
            mLoadFailed = false;

            Lock lock = new ReentrantLock();
            try {
                lock.lock();
                // Completion needs as many callbacks as loads started; any missing callback keeps
                // mRefreshing true and blocks later refreshes.
                if (mCompletedLoads.incrementAndGet() == mPendingLoads) {
                    // Ends the batch so refresh can start another one.
                    mRefreshing = false;
                    mPendingLoads = 0;
                    mCompletedLoads.set(0);
                }
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void onFail(int status, String error) {
            AdLog.error(TAG, "onFail status:" + status + ", msg: " + error);
            mLoadFailed = true;

            Lock lock = new ReentrantLock();
            try {
                lock.lock();
                // Failures count toward completion just as successes do; otherwise a failing load
                // would leave the batch open.
                if (mCompletedLoads.incrementAndGet() == mPendingLoads) {
                    mRefreshing = false;
                    mPendingLoads = 0;
                    mCompletedLoads.set(0);
                }
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void onStart() {
            AdLog.debug(TAG, "onStart");
        }
    };

    /**
     * 加载admob插屏数据
     */
    private void loadAd(String amisId) {
        // onStart only logs a message.
        loadCallback.onStart();
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            // An offline load still counts as a completed (failed) load, so the batch can finish.
            loadCallback.onFail(1000, AdError2.NETWORK_ERROR.getErrorMessage());
            AdLog.debug(TAG, "doRefresh: if (!Utils.checkNetWork(mContext))");
            return;
        }

        AdLog.debug(TAG, "amisId:" + amisId);
        // The field is replaced on every load.
        interstitialAd = new InterstitialAd(mContext);
        // Captures this load's ad, so the wrapper built in onAdLoaded holds its own ad even if a
        // later loadAd has replaced the field by then.
        final InterstitialAd loadingAd = interstitialAd;
        interstitialAd.setAdUnitId(amisId);
        interstitialAd.setAdListener(new AdListener() {

            // Stays null until this ad has loaded, so a leave-application event before that
            // reports no click.
            private AdmobInterstitialWrapper wrapper = null;

            @Override
            public void onAdClosed() {
                AdLog.debug(TAG, "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdLog.debug(TAG, "拉取AdmobInterstitial广告数据失败!, mSID = " + mSID + ",errorCode:" + errorCode);
                // Elapsed time is measured from mStartTime, which is set when the most recent
                // request was sent.
                AdStats.reportLoadResult(mContext, mSID, errorCode, SystemClock.elapsedRealtime() - mStartTime);
                loadCallback.onFail(1001, String.valueOf(errorCode));
                // 3.缓存预加载广告数据失败
                AdLog.debug(TAG, "mChannelCallBack: " + mChannelCallBack);
                if (mChannelCallBack != null) {
                    mChannelCallBack.loadAdError("admobis", mChannelTag);
                    AdLog.debug(TAG, "mChannelCallBack: loadAdError ...");
                }
            }

            @Override
            public void onAdLoaded() {
                // Checks the shared field, not loadingAd.
                if (interstitialAd == null) {
                    AdLog.debug(TAG, "拉取AdmobInterstitial广告数据失败, mInterstitialAd is NULL!, mSID = " + mSID);
                    AdStats.reportLoadResult(mContext, mSID, 2001, SystemClock.elapsedRealtime() - mStartTime);
                    loadCallback.onFail(3001, AdError2.INTERNAL_ERROR.getErrorMessage());
                } else {
                    // 2.缓存预加载广告数据成功
                    wrapper = new AdmobInterstitialWrapper(mContext, mSID, loadingAd);
                    wrapper.setAdClickListener(mAdListener);
                    loadCallback.onSuccess(200, wrapper);
                    AdLog.debug(TAG, "拉取AdmobInterstitial广告数据成功!, mSID = " + mSID);
                    AdStats.reportLoadResult(mContext, mSID, 200, SystemClock.elapsedRealtime() - mStartTime);
                    // Removes all pending timeout messages, including those posted for other
                    // loads.
                    mHandler.removeMessages(3);
                    AdLog.debug(TAG, "mChannelCallBack: " + mChannelCallBack);
                    if (mChannelCallBack != null) {
                        mChannelCallBack.loadAdSuccess("admobis", mChannelTag);
                        AdLog.debug(TAG, "mChannelCallBack: loadAdSuccess ...");
                    }
                }
            }

            @Override
            public void onAdOpened() {
                AdLog.debug(TAG, "onAdmobInterstitialClicked: AdmobInterstitialCacheManager onAdmobInterstitialClicked()");
                // Opening the interstitial is reported as a show.
                AdEventReporter.reportShow(mContext, mSID, "admobis", -1997l);
            }

            @Override
            public void onAdLeftApplication() {
                AdLog.debug(TAG, "onAdLeftApplication");
                if (wrapper != null) {
                    wrapper.onClicked();
                }
            }
        });

        // 重置广告加载超时handler
        Message loadTimeOutMsg = mHandler.obtainMessage();
        loadTimeOutMsg.what = 3;
        // One timeout message is posted per load, after mTimeout.
        mHandler.sendMessageDelayed(loadTimeOutMsg, mTimeout);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The request is sent only after the listener is attached, so no callback is missed.
        interstitialAd.loadAd(adRequest);

        // 记录广告请求开始时间
        mStartTime = SystemClock.elapsedRealtime();

        loadCallback.onStart();
    }

    @Override
    public void setCacheSize(int cacheSize) {
        // The new size takes effect on the next refresh; 0 disables loading.
        mCacheSize = cacheSize;
    }
}
