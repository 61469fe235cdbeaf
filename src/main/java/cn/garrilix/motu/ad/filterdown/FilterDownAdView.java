/*
 * Ad card for the filter-download screen, built on the banner package's BaseCardView. The
 * constructor stores the AdInfo and calls refreshCard. refreshCard runs inflateCardLayout once to
 * inflate filter_down_ad_layout and find the title, icon, install button and cover views. It then
 * fills the title and call-to-action and loads the cover and icon through the base class image
 * loader, each with its own display options.
 */
package cn.garrilix.motu.ad.filterdown;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.motu.ad.mainbanner.BaseCardView;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.photo.beautycamera.R;

public class FilterDownAdView extends BaseCardView {
    private View mView;
    private AdInfo mAdData;

    public FilterDownAdView(Context context, AdInfo adInfo) {
        super(context, adInfo);
        mAdData = adInfo;
        refreshCard();
    }

    @Override
    protected void inflateCardLayout() {
        if (!viewInflated) {
            mView = inflate(mContext, R.layout.filter_down_ad_layout, this);

            titleView = (TextView) mView.findViewById(R.id.ad_title);
            iconView = (ImageView) mView.findViewById(R.id.ad_icon);
            installButton = (TextView) mView.findViewById(R.id.tv_install);
            coverImageView = (ImageView) mView.findViewById(R.id.ad_image);

            viewInflated = true;

            // For channel types 2 and 12, the real ad object is cast to a Facebook NativeAd and
            // its AdChoicesView is placed in fb_adchoices_view; other channels add nothing there.
            // The check reads the base class's adData field.
            if (adData.getAdChannelType() == 2
                    || adData.getAdChannelType() == 12) {
                NativeAd nativeAd = (NativeAd) adData.getRealAd();

                AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                LinearLayout adChoicesContainer = (LinearLayout) mView.findViewById(R.id.fb_adchoices_view);
                adChoicesContainer.addView(adChoicesView);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        postInvalidate();
    }

    @Override
    protected void refreshCard() {
        AdLog.e("FilterDownAdView", "initADCardView");
        inflateCardLayout();

        titleView.setText(mAdData.getAdTitle());
        installButton.setText(mAdData.getAdCallToAction());
        AdLog.e("FilterDownAdView", "CoverImageUrl == " + mAdData.getAdImageUrl());
        AdLog.e("FilterDownAdView", "IconUrl == " + mAdData.getAdIconUrl());
        imageLoader.displayImage(mAdData.getAdImageUrl(), coverImageView, coverOptions);
        imageLoader.displayImage(mAdData.getAdIconUrl(), iconView, iconOptions);
    }

    /**
     * Empty override, so the card adds no click behaviour of its own.
     */
    @Override
    protected void onCardClick(View v) {
    }
}
