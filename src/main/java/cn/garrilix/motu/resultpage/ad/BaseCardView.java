/*
 * Base FrameLayout for ad cards. It holds the shared views, the ad data, the image-loading options
 * and a card click listener that subclasses fill in. The four-argument constructor checks its
 * arguments and sets up the image loader and options; subclasses then call updateViews, which runs
 * initViews. registerForInteraction hands this view to the ad and installs an ad listener, and
 * that listener forwards ad clicks, under a lock, to whatever was given through
 * setDXClickListener. destroy detaches the listener, the ad and the loader.
 */
package cn.garrilix.motu.resultpage.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photo.beautycamera.R;

/**
 * BaseCardView
 * use for ad card model
 */
public abstract class BaseCardView extends FrameLayout implements View.OnClickListener {

	protected ImageView iconView;
    protected ImageView mainImageView;
    protected TextView titleView;
    protected TextView bodyView;
    protected TextView ctaButton;

    protected AdInfo adData;
	protected DisplayImageOptions iconOptions;
	protected DisplayImageOptions imageOptions;
    /**
     * Stays -1 until a subclass sets it; the subclasses send it as the type field of their events.
     */
    protected int cardType = -1;
	protected boolean autoLoad = false;

    protected boolean viewsInitialized = false;
    protected boolean allowNullData = false;
    protected Context mContext;
    protected ImageLoader imageLoader;

    private com.duapps.resultcard.adbase.CardClickListener clickListener;
    
    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	public BaseCardView(Context context, AdInfo adInfo, boolean autoLoad, boolean allowNullData) {
		super(context, null);
		this.autoLoad = autoLoad;
		// Both flags are stored before init, because checkArgs inside init reads allowNullData.
		this.allowNullData = allowNullData;
        init(context, adInfo);
	}

	protected void init(Context context, AdInfo adInfo) {
		checkArgs(context, adInfo);
		mContext = context;
        adData = adInfo;
		imageLoader = ImageLoaderHelper.getImageLoader(mContext);
		// Icons show the small default drawable while loading, for an empty URI and on failure.
		// Both option sets decode as RGB_565 and cache on disk only, never in memory.
		iconOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ds_ad_default_small_icon)
				.showImageForEmptyUri(R.drawable.ds_ad_default_small_icon)
				.showImageOnFail(R.drawable.ds_ad_default_small_icon)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
				.build();

		// Large images have no placeholder, so each subclass supplies its own fallback.
		imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
				.build();
	}

	@Override
	public void onClick(View view) {
		handleClick(view);
	}

    protected abstract void initViews();
	
	protected abstract void updateViews();
	
	protected abstract void handleClick(View view);

	/**
	 * Needs a non-null adData. PromoCardView calls it only when it has an ad.
	 */
	public void registerForInteraction() {
		adData.registerViewForInteraction(this);
		registerAdListener();
	}

	public void setDXClickListener(com.duapps.resultcard.adbase.CardClickListener listener) {
		// The ad click callback reads the listener under the same lock, so a click sees the
		// listener most recently set here.
		synchronized (object) {
			clickListener = listener;
		}
	}

	public int getCardType() {
		return this.cardType;
	}

    public String getSourceType() {
        return adData.getSourceType();
    }
	
	private void checkArgs(Context context, AdInfo adInfo){
		if(null == context){
			throw new IllegalArgumentException("Context is null");
		}
		// Null ad data passes only when allowNullData is true, which both card classes here
		// request.
		if(null == adInfo && !allowNullData){
			throw new IllegalArgumentException("DuAdData is null");
		}
	}

    /**
     * As an instance field it is initialized before any constructor body runs, even though it is
     * declared below the methods, so the lock exists before the first setDXClickListener call.
     */
    private final Object object = new Object();

	protected void registerAdListener() {
		// Only onClick acts. It forwards to the current card click listener, if one is set, while
		// the load and error callbacks do nothing.
		adData.setAdListener(new AdClickListener() {

			@Override
			public void onClick() {
				AdLog.e("View", "onAd click , adTitle = "+adData.getAdTitle());
				synchronized (object) {
					if(clickListener != null){
						clickListener.onCardClick();
					}
				}
			}

			@Override
			public void onAdLoaded(AdInfo adInfo) {

			}

			@Override
			public void onError(AdError2 error) {

			}

		});
	}

	/**
	 * Clearing clickListener means a later ad click reaches no card listener. The ad is then
	 * unregistered from this view and image loading is stopped.
	 */
	public void destroy() {
		clickListener = null;
		if(adData != null){
			adData.unregisterView();
		}
		if(imageLoader != null){
			imageLoader.stop();
		}
	}
	
	public void setActionBtnBg(Drawable drawable) {
		// PromoCardView and AdMobCardView look up the view with id ad_action_btn; any other
		// subclass uses ctaButton.
		if(this instanceof PromoCardView || this instanceof AdMobCardView){
			findViewById(R.id.ad_action_btn).setBackgroundDrawable(drawable);
		}else{
			ctaButton.setBackgroundDrawable(drawable);
		}
	}
}
