// Stand-in for Facebook Audience Network's batch loader (com.facebook.ads.NativeAdsManager). It
// serves no ad: every load ends in onAdError(AdError.NO_FILL).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadAds() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    /** The next loaded ad, or null. */
    public NativeAd nextNativeAd() {
        return null;
    }
}
