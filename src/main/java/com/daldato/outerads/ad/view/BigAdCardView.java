package com.daldato.outerads.ad.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.outerads.R;
import com.duapps.ad.entity.entity.AdInfo;

/**
 * The outer ads' card: big image, icon, title, description and the call-to-action button. The
 * image keeps a 1.9:1 ratio over the screen width less the card's margins.
 */
public class BigAdCardView extends BaseCardView {

    public BigAdCardView(Context context, AdInfo adInfo) {
        super(context, adInfo);
        // The subclass fills its views in its own constructor, after BaseCardView's fields are
        // set. fillViews calls initViews itself.
        fillViews();
    }

    @Override
    protected void initViews() {
        // Guards against inflating twice if fillViews runs again.
        if (mViewsInflated) {
            return;
        }
        View view = inflate(mContext, R.layout.outerads_big_card, this);
        mTitleView = (TextView) view.findViewById(R.id.ad_title);
        mDescView = (TextView) view.findViewById(R.id.ad_desc);
        mActionView = (TextView) view.findViewById(R.id.ad_call_to_action);
        mIconView = (ImageView) view.findViewById(R.id.ad_icon);
        mImageView = (ImageView) view.findViewById(R.id.ad_image);
        // The card has a margin on each side. For example, 1080 px wide with a 24 px margin leaves
        // 1032 px for the image.
        int imageWidth = mContext.getResources().getDisplayMetrics().widthPixels
                - mContext.getResources().getDimensionPixelSize(R.dimen.outerads_card_margin) * 2;
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        // The height keeps the 1.9:1 ratio: 1032 / 1.9 = 543.15, truncated to 543 px.
        params.height = (int) (imageWidth / 1.9);
        mImageView.setLayoutParams(params);
        mViewsInflated = true;
    }

    @Override
    protected void fillViews() {
        initViews();
        mTitleView.setText(mAdInfo.getAdTitle());
        mDescView.setText(mAdInfo.getAdBody());
        mActionView.setText(mAdInfo.getAdCallToAction());
        mImageLoader.displayImage(mAdInfo.getAdIconUrl(), mIconView, mIconOptions);
        mImageLoader.displayImage(mAdInfo.getAdImageUrl(), mImageView, mImageOptions);
    }

    @Override
    protected void onViewClick(View view) {
    }
}
