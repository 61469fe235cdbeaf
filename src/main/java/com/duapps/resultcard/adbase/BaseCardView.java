/*
 * Abstract ad card: a FrameLayout that holds one AdInfo plus the shared image loader, display
 * options and view references. The ad constructors check their arguments and bind the ad.
 * Subclasses inflate their own layout and set titleView, descView, iconView, actionButton and
 * coverImageView, which the animation and button helpers here use directly. registerAdView
 * registers the card with the ad and installs a relay that forwards ad clicks to the
 * CardClickListener. destroy drops the listener, unregisters the ad's view and stops the loader.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.AdError2;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.ImageLoaderHelper;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.resultcard.ui.GuideCard;
import com.duapps.resultcard.ui.NativeAdCard;
import com.duapps.resultcard.ui.ShimmerLJYFrameLayout;
import com.duapps.scene.SceneResources;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseCardView extends FrameLayout implements View.OnClickListener {

	/**
	 * Set by subclasses once a layout is chosen; -1 means none yet.
	 */
	protected int cardType = -1;
	protected DisplayImageOptions smallIconOptions;
	protected DisplayImageOptions iconOptions;
	protected Context mContext;
	protected AdInfo adData;

	protected boolean viewInflated = false;
	protected boolean showLoading = false;
	/**
	 * When true, checkArguments accepts a null ad. It must be set before bindAd runs.
	 */
	protected boolean allowNoData = false;

	protected TextView titleView;
	protected TextView descView;
	protected TextView actionButton;
	protected ImageView iconView;
	protected ImageView coverImageView;
	protected ShimmerLJYFrameLayout shimmerLayout;
	protected ImageLoader imageLoader;

	private CardClickListener clickListener;
	/**
	 * Lock shared by setDXClickListener and the click relay, so swapping the listener and
	 * delivering a click do not interleave.
	 */
	private final Object object = new Object();

	/**
	 * These inflation constructors skip bindAd, so adData, mContext and imageLoader stay null
	 * until a subclass calls bindAd.
	 */
	public BaseCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseCardView(final Context context, AdInfo nativeAd, boolean showLoading) {
		super(context, null);
		this.showLoading = showLoading;
		bindAd(context, nativeAd);
	}

	/**
	 * allowNoData is assigned before bindAd because checkArguments reads it.
	 */
	public BaseCardView(final Context context, AdInfo nativeAd, boolean showLoading, boolean allowNoData) {
		super(context, null);
		this.showLoading = showLoading;
		this.allowNoData = allowNoData;
		bindAd(context, nativeAd);
	}

	protected void bindAd(Context context, AdInfo ad) {
		checkArguments(context, ad);
		mContext = context;
		adData = ad;
		imageLoader = ImageLoaderHelper.getImageLoader(mContext);
		// Default small-icon options: a placeholder for loading, for an empty URI and on failure;
		// RGB_565 uses 2 bytes per pixel; disk cache only. Subclasses may replace these options.
		smallIconOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(SceneResources.DrawableRes.ds_ad_default_small_icon)
				.showImageForEmptyUri(SceneResources.DrawableRes.ds_ad_default_small_icon)
				.showImageOnFail(SceneResources.DrawableRes.ds_ad_default_small_icon)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options()).cacheInMemory(false)
				.cacheOnDisk(true).build();

		// Big-image options set no placeholder, so the view stays as it is until the image
		// arrives.
		iconOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(new BitmapFactory.Options()).cacheInMemory(false).cacheOnDisk(true).build();
	}

	@Override
	public void onClick(View v) {
		onActionClick(v);
	}

	public void registerAdView() {
		// Registers the whole card as the ad's view.
		adData.registerViewForInteraction(this);
		registerClickListener();
	}

	public void setDXClickListener(CardClickListener listener) {
		synchronized (object) {
			clickListener = listener;
		}
	}

	public int getCardType() {
		return cardType;
	}

	public String getSourceType() {
		return adData.getSourceType();
	}

	private void checkArguments(Context context, AdInfo ad) {
		if (null == context) {
			throw new IllegalArgumentException("Context is null");
		}
		if (null == ad && !allowNoData) {
			throw new IllegalArgumentException("DuAdData is null");
		}
	}

	protected void registerClickListener() {
		// Only onClick acts; the load and error callbacks are ignored. The listener is read under
		// the lock, so setting it to null stops later forwarding.
		adData.setClickListener(new AdClickListener() {

			@Override
			public void onAdLoaded(AdInfo ad) {
			}

			@Override
			public void onError(AdError2 adError) {
			}

			@Override
			public void onClick() {
				AdLog.error("View", "onAd click , adTitle = " + adData.getAdTitle());
				synchronized (object) {
					if (clickListener != null) {
						clickListener.onCardClick();
					}
				}
			}
		});
	}

	public void destroy() {
		// Dereferences adData and imageLoader, so it needs a card that went through bindAd with a
		// real ad.
		this.clickListener = null;
		adData.unregisterView();
		imageLoader.stop();
	}

	public void startEntranceAnimation(long delay) {
		// Needs shimmerLayout set by a subclass, since no code here assigns it.
		iconView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		descView.setVisibility(View.VISIBLE);
		shimmerLayout.setVisibility(View.VISIBLE);

		// Staggered reveal: the icon starts at delay, the title at delay+200 ms and the shimmer at
		// delay+500 ms; the description fades from 0 to 1 over 300 ms from delay+800 ms. For delay
		// 100 these are 100, 300, 600 and 900 ms.
		Animation icon = AnimationUtils.loadAnimation(mContext,
				SceneResources.AnimRes.ad_content_in_bottom_anim);
		icon.setStartOffset(delay);
		iconView.startAnimation(icon);

		Animation title = AnimationUtils.loadAnimation(mContext,
				SceneResources.AnimRes.ad_content_in_bottom_anim);
		title.setStartOffset(200 + delay);
		titleView.startAnimation(title);

		// Desc View
		descView.setAlpha(0f);
		descView.animate().alpha(1.0f).setStartDelay(800 + delay).setDuration(300).start();

		Animation actionBtn = AnimationUtils.loadAnimation(mContext,
				SceneResources.AnimRes.ad_content_in_bottom_anim);
		actionBtn.setStartOffset(500 + delay);
		shimmerLayout.startAnimation(actionBtn);

	}

	public View getFreeBtn() {
		// GuideCard and NativeAdCard keep their button under a different id, so it is looked up
		// instead of using actionButton.
		if (this instanceof GuideCard || this instanceof NativeAdCard) {
			return findViewById(SceneResources.IdRes.ad_action_btn);
		}
		return actionButton;
	}

	public void setActionBtnBg(Drawable bg) {
		if (this instanceof GuideCard || this instanceof NativeAdCard) {
			findViewById(SceneResources.IdRes.ad_action_btn).setBackgroundDrawable(bg);
		} else {
			actionButton.setBackgroundDrawable(bg);
		}
	}

	public void setActionBtnTextColor(int color) {
		// Unlike the two methods above, this always uses actionButton, even for GuideCard and
		// NativeAdCard.
		actionButton.setTextColor(color);
	}

	protected abstract void inflateLayout();

	protected abstract void refreshContent();

	protected abstract void onActionClick(View view);
}
