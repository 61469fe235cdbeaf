/*
 * Wraps one loaded Admob interstitial as an AdInfo for a slot. The text, icon and image getters
 * return null, and getRealAd returns the ad itself for the caller to show. A wrapper is valid for
 * two hours after it is built, and the manager's queue drops it after that. Show and click events
 * are reported with the source "admobis"; onClicked is called by the manager's listener when the
 * user leaves the application through the ad.
 */
package com.duapps.ad.cache;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.stats.AdEventReporter;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

/**
 * 插屏广告类
 */
public class AdmobInterstitialWrapper implements AdInfo {

    /* 广告加载完成时间 */
    private long createdTime = System.currentTimeMillis();
    /* 广告位ID */
    private int slotId;

    /* 运行环境的上下文 */
    private Context mContext;
    /**
     * The Admob ad itself, returned by getRealAd for the caller to show.
     */
    private InterstitialAd interstitialAd;

    /**
     * Set through setAdListener; it may be null, and onClicked checks for that.
     */
    private AdClickListener listener;

    public AdmobInterstitialWrapper(Context mContext, int sid, InterstitialAd interstitialAd) {
        this.mContext = mContext;
        this.interstitialAd = interstitialAd;
        this.slotId = sid;
    }

    /**
     * 是否在有效期内，缓存默认有效期为2小时
     */
    public boolean isValid() {
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, counted from construction, which happens when the ad
        // finishes loading.
        return System.currentTimeMillis() - createdTime <= 2 * 60 * 60 * 1000;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public int getAdChannelType() {
        return 10;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public String getAdBody() {
        return null;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public String getAdImageUrl() {
        return null;
    }

    @Override
    public void registerViewForInteraction(View view) {
        // Delegates to the list overload, so either call reports one show.
        registerViewForInteraction(view, null);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> list) {
        // The view and list are ignored; the only effect is reporting a show.
        AdEventReporter.reportShow(mContext, slotId, "admobis", -1997l);
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public void setAdListener(AdClickListener clickListener) {
        listener = clickListener;
    }

    public void onClicked() {
        // The listener is optional, and the click is reported either way.
        if (listener != null) {
            listener.onClick();
        }
        AdEventReporter.reportClick(mContext, slotId, -1997l);
    }

    @Override
    public String getSourceType() {
        return "admobis";
    }

    @Override
    public int getAdStarRating() {
        return -1;
    }

    @Override
    public Object getRealAd() {
        return interstitialAd;
    }
}
