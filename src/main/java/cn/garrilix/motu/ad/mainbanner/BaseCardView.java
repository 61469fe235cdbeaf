/*
 * Abstract FrameLayout base for ad cards. The AdInfo constructors validate and bind the ad, build
 * shared image loader options, and leave inflation and filling to subclasses through
 * inflateCardLayout and refreshCard. registerView hands the view to the ad for interaction and
 * installs an ad listener whose click callback forwards, under a lock, to the CardClickListener
 * last set with setDXClickListener. The two AttributeSet constructors skip bindAdData, so
 * mContext, adData and the image loader stay null on that path.
 */
package cn.garrilix.motu.ad.mainbanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.AdError2;
import com.duapps.ad.AdClickListener;
import com.duapps.ad.base.ImageLoaderHelper;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.resultcard.adbase.CardClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photo.beautycamera.R;

/**
 * 广告基类
 */
public abstract class BaseCardView extends FrameLayout implements View.OnClickListener {
    /**
     * Stays -1 unless a subclass assigns it; getCardType returns it as is.
     */
    protected int cardType = -1;

    protected boolean compact = false;
    /**
     * Subclasses test and set this so their layout is inflated only once per view.
     */
    protected boolean viewInflated = false;

    protected Context mContext;

    protected ImageView coverImageView;
    protected ImageView iconView;

    protected TextView titleView;
    protected TextView descView;
    protected TextView installButton;

    protected ImageLoader imageLoader;
    protected DisplayImageOptions iconOptions;
    protected DisplayImageOptions coverOptions;

    protected AdInfo adData;
    private CardClickListener clickListener;

    /**
     * Guards clickListener so a listener change and a click callback never interleave.
     */
    private final Object lock = new Object();

    protected abstract void refreshCard();

    protected abstract void inflateCardLayout();

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseCardView(Context context, AdInfo data, boolean compact) {
        // Passes null attributes, as for a view built in code rather than from XML.
        super(context, null);
        this.compact = compact;
        // Runs inside the super constructor, before any subclass field initializer, so subclasses
        // must fill the card after super returns.
        bindAdData(context, data);
    }

    public BaseCardView(Context context, AdInfo data) {
        this(context, data, false);
    }

    protected void bindAdData(Context context, AdInfo data) {
        // Verify arguments
        checkArgs(context, data);
        mContext = context;
        adData = data;

        // Initialize ImageLoader
        imageLoader = ImageLoaderHelper.getImageLoader(mContext);
        // Icons decode as RGB_565 (2 bytes per pixel), cache on disk only, and show the default
        // small icon while loading, for an empty URL or on failure.
        iconOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pe_ad_default_small_icon)
                .showImageForEmptyUri(R.drawable.pe_ad_default_small_icon)
                .showImageOnFail(R.drawable.pe_ad_default_small_icon)
                .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        // Cover images use the same decoding and caching rules with the larger default
        // placeholder.
        coverOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.pe_ad_default_small)
                .showImageForEmptyUri(R.drawable.pe_ad_default_small)
                .showImageOnFail(R.drawable.pe_ad_default_small)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public void onClick(View view) {
        // Forwards any View click to the subclass's onCardClick.
        onCardClick(view);
    }

    protected abstract void onCardClick(View view);

    /**
     * 注册广告卡片
     */
    public void registerView() {
        // The view is registered with the ad first, then the click callback is attached to the
        // same ad.
        adData.registerViewForInteraction(this);
        registerAdCallback();
    }

    public void setDXClickListener(CardClickListener listener) {
        synchronized (lock) {
            this.clickListener = listener;
        }
    }

    public int getCardType() {
        return cardType;
    }

    public String getSourceType() {
        return adData.getSourceType();
    }

    private void checkArgs(Context context, AdInfo data) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        if (data == null) {
            throw new IllegalArgumentException("DuAdData is null");
        }
    }

    protected void registerAdCallback() {
        adData.setAdListener(new AdClickListener() {
            @Override
            public void onAdLoaded(AdInfo duAdData) {

            }

            @Override
            public void onError(AdError2 duAdError) {

            }

            @Override
            public void onClick() {
                AdLog.e("View", "onAd click , adTitle = " + adData.getAdTitle());
                // The null check runs inside the lock; without a listener a click is only logged.
                synchronized (lock) {
                    if (clickListener != null) {
                        clickListener.onCardClick();
                    }
                }
            }
        });
    }
}
