/*
 * Shows one ad as a banner card. It inflates the banner layout once, then fills the icon, title,
 * optional description and call-to-action text from the ad data held by the base class. The
 * constructor binds right away, so the card is filled as soon as it is created.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.R;
import com.duapps.ad.entity.entity.AdInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 大banner卡片
 *
 */
public class BannerAdCard extends BaseCardView {

    private View mView;

    public BannerAdCard(Context context, final AdInfo adInfo) {
        super(context, adInfo);

        bindData();
    }

    @Override
    protected void ensureViewInflated() {
        // The flag makes inflation happen only once, so repeated bindData calls reuse the same
        // child views instead of inflating the layout again.
        if (mViewInflated) {
            return;
        }
        mIconOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.swipe_ad_card_icon_bg)
                .showImageForEmptyUri(R.drawable.swipe_ad_card_icon_bg)
                .showImageOnFail(R.drawable.swipe_ad_card_icon_bg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        mView = inflate(mContext, R.layout.swipe_banner_ad_card, this);
        mIconView = (ImageView) mView.findViewById(R.id.ad_icon);
        mTitleView = (TextView) mView.findViewById(R.id.ad_title);
        mDescView = (TextView) mView.findViewById(R.id.ad_desc);
        mCallToActionView = (TextView) mView.findViewById(R.id.ad_call_to_action);
        mViewInflated = true;
    }

    @Override
    protected void bindData() {
        ensureViewInflated();
        mImageLoader.displayImage(mAdData.getIconUrl(), mIconView, mIconOptions);
        mTitleView.setText(mAdData.getAdTitle());
        // An empty or null body hides the description line completely instead of leaving a blank
        // gap. Otherwise the line is made visible again and filled.
        if (TextUtils.isEmpty(mAdData.getAdBody())) {
            mDescView.setVisibility(GONE);
        } else {
            mDescView.setVisibility(VISIBLE);
            mDescView.setText(mAdData.getAdBody());
        }
        mCallToActionView.setText(mAdData.getAdCallToAction());
    }

    @Override
    protected void onRecycle(View view) {
    }

}
