package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.entity.entity.AdInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A card that shows one ad (or a list of cards): subclasses inflate their layout once and bind
 * the ad's texts and images; a tap on the card goes to its click listener with the card's click
 * info.
 */
public abstract class BaseCardView extends FrameLayout implements View.OnClickListener {
    protected Context mContext;
    protected AdInfo mAdData;
    protected ImageLoader mImageLoader;
    protected DisplayImageOptions mIconOptions;
    protected DisplayImageOptions mImageOptions;
    protected boolean mViewInflated;
    protected ImageView mIconView;
    protected ImageView mBigImageView;
    protected TextView mTitleView;
    protected TextView mDescView;
    protected TextView mCallToActionView;
    protected String mSourceType;
    /** Reported with a click: the ad's source type, or "index#sourceType" entries for a list. */
    protected String mClickInfo;
    /** Whether the ad may be kept for a later show instead of being used up. */
    protected boolean mSaveAd;

    private AdCardClickListener clickListener;

    public BaseCardView(Context context) {
        super(context);
        mContext = context;
        mImageLoader = ImageLoaderHolder.getImageLoader(context);
        // The card is its own click listener, so a tap anywhere on it reports mClickInfo.
        setOnClickListener(this);
    }

    public BaseCardView(Context context, AdInfo adInfo) {
        this(context, adInfo, false);
    }

    public BaseCardView(Context context, AdInfo adInfo, boolean saveAd) {
        // adInfo must be non-null here, since its source type is read at once.
        this(context);
        mAdData = adInfo;
        mSaveAd = saveAd;
        mSourceType = adInfo.getSourceType();
        // Click info starts as the source type, and setClickInfo may replace it.
        mClickInfo = mSourceType;
    }

    protected abstract void ensureViewInflated();

    protected abstract void bindData();

    protected abstract void onRecycle(View view);

    /**
     * A card placed in a list hands its view to the ad, so the ad network sees the show and the
     * clicks.
     */
    public void onAttachedToList() {
        // Cards built with the context-only constructor have no ad, hence the check.
        if (mAdData != null) {
            mAdData.registerViewForInteraction(this);
        }
    }

    /**
     * The card is on screen: the ad is told of its view, which counts the show.
     */
    public void onCardShown() {
        if (mAdData != null) {
            mAdData.registerViewForInteraction(this);
        }
    }

    /**
     * The source type reported with the card: its click info.
     */
    public String getSourceType() {
        return mClickInfo;
    }

    public void setClickInfo(String clickInfo) {
        mClickInfo = clickInfo;
    }

    public void setAdCardClickListener(AdCardClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap is ignored.
        if (clickListener != null) {
            clickListener.onAdCardClick(mClickInfo);
        }
    }
}
