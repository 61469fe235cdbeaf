package com.daldato.outerads.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.ad.extra.ImageLoaderHolder;
import com.daldato.outerads.R;
import com.duapps.ad.AdClickListener;
import com.duapps.ad.AdError2;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.resultcard.adbase.CardClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the ad cards: it holds the ad and the image loader; a subclass inflates its views in
 * initViews() and fills them in fillViews(). Field names are the ones the cards use.
 */
public abstract class BaseCardView extends FrameLayout implements View.OnClickListener {

    /** The card's kind, as a subclass sets it; -1 while unset. */
    protected int mAdType = -1;

    protected Context mContext;
    protected AdInfo mAdInfo;

    protected ImageLoader mImageLoader;
    /** Icon options, with a placeholder while loading, for no url and on failure. */
    protected DisplayImageOptions mIconOptions;
    /** Big image options. */
    protected DisplayImageOptions mImageOptions;

    protected TextView mTitleView; // title
    protected TextView mDescView; // description
    protected TextView mActionView; // call to action
    protected ImageView mIconView; // icon
    protected ImageView mImageView; // big image
    /** Set once initViews() has inflated the views. */
    protected boolean mViewsInflated;

    private CardClickListener clickListener;
    /** Guards clickListener, set from the UI and read in the ad's click callback. */
    private final Object lock = new Object();

    /**
     * adInfo must not be null, since showCard and getSourceType call it directly; createAdCard
     * never builds a card without an ad.
     */
    public BaseCardView(Context context, AdInfo adInfo) {
        super(context);
        mContext = context;
        mAdInfo = adInfo;
        mImageLoader = ImageLoaderHolder.getImageLoader(context);
        mIconOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defualt_notification_icon)
                .showImageForEmptyUri(R.drawable.defualt_notification_icon)
                .showImageOnFail(R.drawable.defualt_notification_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        mImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    /** Inflates the card's views once. */
    protected abstract void initViews();

    /** Fills the views from the ad. */
    protected abstract void fillViews();

    /** A click on one of the card's own views. */
    protected abstract void onViewClick(View view);

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    /**
     * Registers the shown card with the ad, whose click then reaches the card's listener. Call it
     * once the card is in its container.
     */
    public void showCard() {
        // Registering first lets the ad take clicks on this card before its click listener is set.
        mAdInfo.registerViewForInteraction(this);
        mAdInfo.setAdListener(new AdClickListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
            }

            @Override
            public void onError(AdError2 error) {
            }

            @Override
            public void onClick() {
                AdLog.e("View", "onAd click , adTitle = " + mAdInfo.getAdTitle());
                // Holding the lock while calling means setDXClickListener waits until a running
                // onCardClick returns.
                synchronized (lock) {
                    if (clickListener != null) {
                        clickListener.onCardClick();
                    }
                }
            }
        });
    }

    /**
     * Null stops ad clicks from reaching anyone.
     */
    public void setDXClickListener(CardClickListener listener) {
        synchronized (lock) {
            clickListener = listener;
        }
    }

    public String getSourceType() {
        return mAdInfo.getSourceType();
    }
}
