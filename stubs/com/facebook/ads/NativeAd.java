// Stand-in for Facebook Audience Network's native ad (com.facebook.ads.NativeAd). Only
// NativeAdsManager hands these out, and it serves none.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final String mPlacementId;
    private AdListener mListener;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public String getAdTitle() {
        return null;
    }

    @Override
    public void destroy() {
        mListener = null;
    }
}
