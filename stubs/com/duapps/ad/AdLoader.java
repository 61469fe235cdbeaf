// Stand-in for the DU ad SDK's ad loader (com.duapps.ad.AdLoader). It serves no ad: every load
// ends in its no-fill error (or the network error when offline), so the callers' own fallbacks run.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.entity.AdInfo;

public class AdLoader {
    private static final String TAG = "AdLoader";

    private final Context mContext;
    private final int mSid;
    private final int mCacheSize;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;
    private boolean mDestroyed;

    public AdLoader(Context context, int sid) {
        this(context, sid, 1);
    }

    public AdLoader(Context context, int sid, int cacheSize) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSid = sid;
        mCacheSize = cacheSize;
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    /** Loads one ad; the listener hears the outcome on the main thread. */
    public void load() {
        final AdError2 error = NetworkUtils.isNetworkAvailable(mContext) ? AdError2.NO_FILL : AdError2.NETWORK_ERROR;
        AdLog.debug(TAG, "load sid " + mSid + ": " + error.getErrorMessage());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = mListener;
                if (!mDestroyed && listener != null) {
                    listener.onError(AdLoader.this, error);
                }
            }
        });
    }

    /** Fills the cache up to its size in the background; nothing comes. */
    public void fill() {
        AdLog.debug(TAG, "fill sid " + mSid + " (" + mCacheSize + "): no fill");
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /** The number of cached ads. */
    public int getAdCount() {
        return 0;
    }

    public int getCachedCount() {
        return getAdCount();
    }

    public int getValidAdCount() {
        return getAdCount();
    }

    /** The cached ad without taking it, or null. */
    public AdInfo getCachedAd() {
        return null;
    }

    public AdInfo getAdInfo() {
        return getCachedAd();
    }

    public AdInfo getAdData() {
        return getCachedAd();
    }

    /** Takes the next cached ad, or null. */
    public AdInfo pollAd() {
        return null;
    }

    public AdInfo fetchAd() {
        return pollAd();
    }

    public int getAdChannelType() {
        AdInfo ad = getCachedAd();
        return ad == null ? 0 : ad.getAdChannelType();
    }

    public String getTitle() {
        AdInfo ad = getCachedAd();
        return ad == null ? null : ad.getAdTitle();
    }

    public String getShortDesc() {
        AdInfo ad = getCachedAd();
        return ad == null ? null : ad.getAdBody();
    }

    public String getCallToAction() {
        AdInfo ad = getCachedAd();
        return ad == null ? null : ad.getAdCallToAction();
    }

    public String getIconUrl() {
        AdInfo ad = getCachedAd();
        return ad == null ? null : ad.getAdIconUrl();
    }

    public String getImageUrl() {
        AdInfo ad = getCachedAd();
        return ad == null ? null : ad.getAdImageUrl();
    }

    public void registerViewForInteraction(View view) {
        AdInfo ad = getCachedAd();
        if (ad != null) {
            ad.registerViewForInteraction(view);
        }
    }
}
