package com.daldato.lockscreen.ad.extra;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.AdError2;
import com.duapps.ad.base.ImageLoaderHelper;
import com.duapps.ad.entity.entity.AdInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the ad cards: an ad's title and icon, bound once the card's views are inflated.
 */
public abstract class BaseCardView extends FrameLayout implements View.OnClickListener {
    protected Context mContext;
    /**
     * Null for a card built without an ad.
     */
    protected AdInfo mAdData;
    protected boolean mViewInflated = false;
    protected TextView mTitleView;
    protected ImageView mIconView;
    protected ImageLoader mImageLoader;

    private CardClickListener clickListener;

    public BaseCardView(Context context) {
        super(context);
        mContext = context;
        mImageLoader = ImageLoaderHelper.getImageLoader(context);
    }

    public BaseCardView(Context context, AdInfo data) {
        this(context);
        mAdData = data;
    }

    protected abstract void ensureViewInflated();

    protected abstract void bindData();

    protected abstract void onCardClick(View view);

    @Override
    public void onClick(View view) {
        onCardClick(view);
    }

    /**
     * Hands the card to the ad for its clicks; call it once the card has its views.
     */
    public void registerView() {
        mAdData.registerViewForInteraction(this);
        mAdData.setAdListener(new AdClickListener() {
            @Override
            public void onAdLoaded(AdInfo ad) {
            }

            @Override
            public void onError(AdError2 error) {
            }

            @Override
            public void onClick() {
                CardClickListener listener = clickListener;
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    public void setDXClickListener(CardClickListener listener) {
        clickListener = listener;
    }

    public String getSourceType() {
        return mAdData == null ? null : mAdData.getSourceType();
    }
}
