/*
 * Loads a single column ad through AdLoader and gives the built view to a ColumnAdCallback. loadAd
 * sets a listener, marks loading and runs the load on a new thread. A loaded ad goes to showAd,
 * which builds the view by channel type, registers it, reports it, calls back, clears loading and
 * starts a fill; an error calls back with its code and clears loading. The class also builds a
 * static image card from a cached bitmap, decides from AppUsageManager settings whether the column
 * ad should show, and reports a load still pending.
 */
package com.daldato.lazyswipe.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.DuWebActivity;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.ad.extra.ADCardController;
import com.daldato.lazyswipe.ad.extra.AdCardViewFactory;
import com.daldato.lazyswipe.ad.extra.AdSearchConfig;
import com.daldato.lazyswipe.ad.extra.BaseBuzzCardView;
import com.daldato.lazyswipe.ad.extra.NewBigAdCard;
import com.daldato.lazyswipe.ad.extra.BuzzCardView;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DeviceUtils;
import com.daldato.lazyswipe.utils.DisplayUtils;
import com.daldato.lazyswipe.utils.StatsReporter;
import com.duapps.ad.AdError2;
import com.duapps.ad.AdListener;
import com.duapps.ad.AdLoader;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.buzz.BuzzAdData;
import com.duapps.resultcard.adbase.RoundImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnAdCardManager {

    private Context mContext;
    /**
     * Blocks overlapping loads; set in loadAd and cleared by showAd, onError and destroy.
     */
    private boolean loading = false;
    private AdLoader columnAdLoader;

    public ColumnAdCardManager(Context context) {
        mContext = context;
        columnAdLoader = new AdLoader(mContext, AdSearchConfig.selectedColumn, 1);
    }

    /**
     * Returns at once while a load is pending, so the second callback is never registered. The
     * callback may be null.
     */
    public void loadAd(final ColumnAdCallback callback) {
        if (loading) {
            return;
        }
        columnAdLoader.setListener(new AdListener() {
            @Override
            public void onAdLoaded(AdLoader loader) {
                showAd(callback, loader);
            }

            @Override
            public void onError(AdLoader loader, AdError2 error) {
                AdLog.e("ColumnAdCardMgr", "onError : " + error.getErrorCode());
                if (callback != null) {
                    callback.onFailed(error.getErrorCode());
                }
                loading = false;
            }

            @Override
            public void onClick(AdLoader loader) {
                AdLog.e("ColumnAdCardMgr", "onClick : click ad");
                notifyClicked(callback, loader);
            }
        });
        // The flag is set before the thread starts, so a call that follows right away is rejected.
        loading = true;
        // Each load runs on a new plain thread; the thread that delivers the listener callbacks is
        // not chosen here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                columnAdLoader.load();
            }
        }).start();
    }

    private void notifyClicked(ColumnAdCallback callback, AdLoader loader) {
        LazySwipeApp.getInstance().disableSlide(true);
        if (callback != null) {
            callback.onAdClicked(loader);
        }
    }

    private void showAd(final ColumnAdCallback callback, final AdLoader loader) {
        ViewGroup adView = null;
        // channel type 11 delivers a buzz ad made of text views
        if (loader.getAdChannelType() == 11) {
            // The ad data is cast to BuzzAdData, and its text views are wrapped in a BuzzCardView
            // whose clicks go through notifyClicked like loader clicks.
            List<TextView> textList = ((BuzzAdData) loader.getAdData()).getTextViews();
            BuzzCardView buzzCardView = new BuzzCardView(mContext, AdSearchConfig.selectedColumn, textList);
            adView = buzzCardView;
            buzzCardView.setCustomClickListener(new BaseBuzzCardView.CustomClickListener() {
                @Override
                public void onClick() {
                    notifyClicked(callback, loader);
                }
            });
        } else {
            // Other channel types get the new big card or the banner card, depending on the
            // display style check.
            if (isNewStyle()) {
                adView = AdCardViewFactory.createCardView(mContext, ADCardController.ADCardType.SWIPENEWBIGCARD, loader.getAdData(), false);
            } else {
                adView = AdCardViewFactory.createCardView(mContext, ADCardController.ADCardType.SWIPEBANNERCARD, loader.getAdData(), false);
            }
        }
        loader.registerViewForInteraction(adView);
        if (callback != null) {
            if (adView != null) {
                JSONObject message = new JSONObject();
                try {
                    message.put("ds_cacchk", String.valueOf(loader.getAdData().getSourceType()));
                    // 1 when the factory produced a NewBigAdCard, 2 for every other view,
                    // including buzz and banner cards.
                    message.put("ds_cacszk", adView instanceof NewBigAdCard ? 1 : 2);
                    StatsReporter.reportJson(mContext.getApplicationContext(), "ds_cacsk", message);
                } catch (JSONException e) {

                }
                callback.onAdLoaded(adView);
            } else {
                // -1 marks the case where no view could be built, as opposed to an ad error code.
                callback.onFailed(-1);
            }
        }
        // Loading is cleared and a fill is started even when there is no callback.
        loading = false;
        columnAdLoader.fill();
    }

    public boolean isNewStyle() {
        boolean isNewStyle = DisplayUtils.shouldUseNewStyle(mContext);
        return isNewStyle;
    }


    public View createColumnCardView() {
        FrameLayout fl = null;
        // Returns null when the column image is not in the image cache, so callers must handle a
        // null view.
        Bitmap mBitmap = LazySwipeApp.getInstance().getImageCache().getBitmap(
                AppUsageManager.getInstance().getColumnAdImageUrl());
        if (mBitmap != null) {
            fl = (FrameLayout) LayoutInflater.from(mContext).inflate(
                    AppResources.layout.du_swipe_column_ad_card, null);
            RoundImageView iv = (RoundImageView) fl
                    .findViewById(AppResources.id.op_column_ad_card);
            iv.setRectAdius(DisplayUtils.dipToPx(mContext, 2));
            iv.setImageBitmap(mBitmap);
            fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click opens the configured column URL in the web activity, disables
                    // sliding and reports one click.
                    DuWebActivity.open(mContext, AppUsageManager.getInstance().getColumnAdClickUrl());
                    LazySwipeApp.getInstance().disableSlide(true);
                    StatsReporter.reportValue(mContext, "ds_ock",
                            "ds_occv", 1);

                }
            });
            fl.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setAlpha(0.9f);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.setAlpha(1f);
                    }
                    // Returning false lets the click listener still receive the touch after the
                    // alpha change.
                    return false;
                }
            });
        }
        return fl;
    }

    /**
     * The conditions combine as: enabled, level within [min, max] where max 0 means no upper
     * bound, acceptCount nonzero and different from orgCount, and the current time within [start,
     * end] inclusive. For example, min 2, max 0 and level 5 pass the level check.
     */
    public boolean shouldShowAd() {
        boolean ret = false;
        if (AppUsageManager.getInstance().isColumnAdEnabled()) {
            int level = DeviceUtils.getLevel(mContext);
            int lowLim = AppUsageManager.getInstance().getMinLevel();
            int upperLim = AppUsageManager.getInstance().getMaxLevel();
            if (level >= lowLim
                    && (level <= upperLim || upperLim == 0)) {
                long acceptCount = AppUsageManager.getInstance().getAcceptCount();
                long orgCount = AppUsageManager.getInstance().getOrgCount();
                // Once acceptCount != 0 holds, the inner acceptCount == 0 is false, so this
                // reduces to a nonzero acceptCount that differs from orgCount.
                if (acceptCount != 0 && (acceptCount == 0 || orgCount != acceptCount)) {
                    long now = System.currentTimeMillis();
                    if (now <= AppUsageManager.getInstance().getEndTime()
                            && now >= AppUsageManager.getInstance().getStartTime()) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    public void reportLoadingStat() {

        // Status 3 is sent only while a load is still pending.
        if (loading) {
            StatsReporter.reportValue(mContext, "ds_cacsfk", String.valueOf(3), 1);

        }
    }

    public void destroy() {
        loading = false;
        // Removes the listener from the loader, so a result arriving after this does not come
        // through it.
        columnAdLoader.setListener(null);
    }

    /**
     * onFailed gets an ad error code, or -1 when no view could be built; onAdClicked is called for
     * both loader clicks and buzz card clicks.
     */
    public interface ColumnAdCallback {
        void onAdLoaded(View adView);

        void onAdClicked(AdLoader loader);

        void onFailed(int errorCode);
    }
}
