// Stand-in for AdMob's native ad view (com.google.android.gms.ads.formats.NativeAdView): a frame
// that holds the ad's asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd mNativeAd;
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mImageView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        mNativeAd = ad;
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setImageView(View view) {
        mImageView = view;
    }
}
