/*
 * Drives an offer wall view from two ad sources, a cached loader (source 0) and a Facebook native
 * loader, sharing one listener. startLoading shows the spinner, calls loadAd and arms a 10 second
 * timeout. loadAd delivers ads one source already holds, or starts fetches on both. In each fetch
 * round, the first source that succeeds delivers its list while the other is only marked ready, so
 * the next loadAd shows it. A Handler on the constructing thread's Looper posts timeout and
 * network-error messages that switch the view to its empty state.
 */
package com.duapps.ad.offerwall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.offerwall.loader.AdLoadListener;
import com.duapps.ad.offerwall.loader.DuAdCacheLoader;
import com.duapps.ad.offerwall.loader.FacebookAdLoader;
import com.duapps.ad.offerwall.ui.OfferWallView;
import com.facebook.ads.NativeAd;

import java.util.List;

@SuppressLint("NewApi")
public class OfferWallController implements Handler.Callback {
    /**
     * Last type passed to loadAd when a fetch was actually started.
     */
    public int requestType;
    private static final String TAG = OfferWallController.class.getSimpleName();

    private final static int LOADING_TIMEOUT_MS = 10 * 1000;

    private static final int MSG_LOADING_TIMEOUT = 1;
    private static final int MSG_NETWORK_ERROR = 2;
    private boolean loadingVisible = true;
    private Context mContext;
    private DuAdCacheLoader dlLoader;
    private FacebookAdLoader fbLoader;
    private OfferWallView view;
    private Handler mHandler;
    private boolean pendingLoad = false;
    private boolean loadInProgress;
    private boolean fbReady;
    private boolean dlReady;
    private boolean fbFailed;
    private boolean dlFailed;
    private boolean preloadFb;
    /**
     * Set once a fetch result has been delivered in the current round; markLoading clears it so
     * the next round can deliver again.
     */
    private boolean requesting;
    /**
     * Once true, no further Facebook list is shown and no further Facebook fetch is started.
     */
    private boolean listDelivered;

    private int displayMode = 1;
    private int adSlotType;

    public OfferWallController(int slotType, OfferWallView v, Context ctx) {
        this(slotType, v, ctx, true);
    }

    public OfferWallController(int slotType, OfferWallView v, Context ctx, boolean preloadFb) {
        this.adSlotType = slotType;
        mContext = ctx;
        view = v;
        this.preloadFb = preloadFb;
        // Handler(this) routes messages to handleMessage below, on the thread that built this
        // controller.
        mHandler = new Handler(this);
    }

    public void startLoading() {
        loadingVisible = true;
        view.setLoading(loadingVisible);
        loadAd(1);
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        // Removing first keeps only one pending timeout, so repeated calls restart the 10 second
        // window.
        mHandler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, LOADING_TIMEOUT_MS);
    }

    public void loadAd(int type) {
        Context appCtx = mContext.getApplicationContext();

        if (!NetworkUtils.isNetworkAvailable(appCtx)) {
            // Without a network, nothing is fetched and the view switches to empty after one
            // second.
            mHandler.sendEmptyMessageDelayed(MSG_NETWORK_ERROR, 1000);
            return;
        }
        if (loadInProgress) {
            return;
        }

        if (null == dlLoader) {
            dlLoader = new DuAdCacheLoader(adSlotType, mContext, loaderListener);
        }
        if (fbLoader == null) {
            fbLoader = new FacebookAdLoader(mContext, adSlotType, loaderListener);
        }
        // Nothing can come from either source: Facebook has nothing ready, and the cache loader
        // has no more pages and no cached ads.
        if (!fbReady && !dlLoader.hasMore() && !hasDlAds()) {
            pendingLoad = true;
            notifyViewLoading();
        } else {
            if (!pendingLoad) {
                // Ads already fetched are shown before a new fetch is started, Facebook first.
                if (fbReady && isFbReady()) {
                    deliverFbAds(fbLoader.getAds());
                } else if (dlReady && hasDlAds()) {
                    deliverDlAds(dlLoader.getAds());
                } else {
                    view.setLoading(loadingVisible);
                    markLoading();
                    requestType = type;
                    if (!dlLoader.isRefreshing()) {
                        dlLoader.loadPage(type);
                    }
                    // Facebook is fetched only when preloading is enabled and no Facebook list has
                    // been shown yet.
                    if (preloadFb && fbLoader != null && !fbLoader.isRefreshing() && !listDelivered) {
                        fbLoader.loadAds();
                    }
                }
            }
        }
    }

    public void disableRefresh() {
        loadingVisible = false;
    }

    private void markLoading() {
        loadInProgress = true;
        requesting = false;
    }

    private boolean isFbReady() {
        return fbLoader != null && fbLoader.isReady() && fbLoader.getAdCount() > 0;
    }

    private boolean hasDlAds() {
        return dlLoader.getAvailableCount() > 0;
    }

    private void notifyViewLoading() {
        view.disableRefresh();
    }

    private AdLoadListener loaderListener = new AdLoadListener() {

        // source 0: DL, otherwise FB
        @Override
        public void onLoadFailed(int source) {
            loadInProgress = false;
            if (source == 0) {
                dlFailed = true;
                AdLog.error(TAG, "DL return error....");
            } else {
                AdLog.error(TAG, "FB return error....");
                fbReady = false;
                fbFailed = true;

                // With no more cached pages and the spinner disabled, refresh is turned off.
                if (!dlLoader.hasMore() && !loadingVisible) {
                    view.disableRefresh();
                }
            }
            // The cache source has failed, and Facebook can add nothing: it already delivered,
            // failed or has no loader.
            if (dlFailed && (listDelivered || fbFailed || fbLoader == null)) {
                showEmptyView();
            }
        }

        @Override
        public void onLoadSuccess(int source) {
            loadInProgress = false;
            if (source == 0) {
                if (dlLoader.getAvailableCount() > 0) {
                    dlReady = true;
                    // Delivers only if Facebook is not holding ads and nothing has been delivered
                    // this round; otherwise the cached ads wait until the next loadAd.
                    if (!fbReady && !requesting) {
                        requesting = true;
                        List<AdData> ads = dlLoader.getAds();
                        deliverDlAds(ads);
                    }
                } else if (fbLoader == null || fbFailed) {
                    showEmptyView();
                }
            } else {
                if (fbLoader.getAdCount() > 0) {
                    fbReady = true;
                    if (!dlReady && !requesting) {
                        requesting = true;
                        List<NativeAd> fbAds = fbLoader.getAds();
                        deliverFbAds(fbAds);
                    }
                }
            }
            // displayMode is only ever 1 here, so every success refreshes the buttons.
            if (displayMode == 1) {
                updateView();
            }
        }
    };

    private void updateView() {
        // Refresh is offered only when no source has anything left to show or load.
        boolean showRefresh = !fbReady && dlLoader != null && !dlLoader.hasMore() && !hasDlAds();
        view.updateButtons(loadingVisible, showRefresh);
    }

    private void showEmptyView() {
        view.showEmpty(loadingVisible);
    }

    private void deliverFbAds(List<NativeAd> fbAds) {
        // Clearing fbReady stops loadAd from showing the same list twice; only the first Facebook
        // list ever reaches the view.
        fbReady = false;
        if (!listDelivered) {
            listDelivered = true;
            view.showFbAds(fbAds);
        }
    }

    private void deliverDlAds(List<AdData> dlAds) {
        dlReady = false;
        view.showDlAds(dlAds);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what == MSG_LOADING_TIMEOUT) {
            // On timeout, the view goes empty only if the cache source failed while Facebook has
            // no loader or has not failed.
            if ((dlFailed && (fbLoader == null || !fbFailed))) {
                showEmptyView();
                AdLog.error(TAG, "Poll data timeout.");
            }
        } else if (what == MSG_NETWORK_ERROR) {
            showEmptyView();
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    public void destroy() {
        if (dlLoader != null) {
            dlLoader.destroy();
        }
        if (fbLoader != null) {
            fbLoader.destroy();
            // The handler is cleared only when a Facebook loader was created.
            mHandler.removeMessages(MSG_LOADING_TIMEOUT);
            mHandler = null;
        }
    }

}
