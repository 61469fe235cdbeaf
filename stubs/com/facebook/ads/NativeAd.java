// Stand-in for Facebook Audience Network's native ad (com.facebook.ads.NativeAd). Only
// NativeAdsManager hands these out, and it serves none.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private AdListener mListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public String getAdTitle() {
        return null;
    }
}
