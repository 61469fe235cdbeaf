/*
 * Renders an AdMob native ad inside Google's native ad view. The ad's source code picks the
 * layout: 1 builds an app-install view, 0 builds a content view, and any other value is reported
 * to AdStats and leaves the card empty. The constructor replaces the base small-icon options and
 * calls refreshContent. refreshContent inflates once, fills in text and images, then attaches the
 * native ad object to whichever Google view was built. registerAdView passes null as the view to
 * register and then installs the base click relay.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.admob.AdMobNativeAdapter;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.stats.AdStats;
import com.duapps.scene.SceneResources;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AdmobCardView extends BaseCardView {
	private NativeAppInstallAdView nativeAppInstallView;
	private NativeContentAdView nativeContentView;
	private View mView;
	/**
	 * Set when the source code matches neither layout. refreshContent then returns before touching
	 * the view fields, which are still null.
	 */
	private boolean loadFailed = false;

	public AdmobCardView(Context context, AdInfo ad) {
		this(context, ad, false);
	}

	public AdmobCardView(Context context, AdInfo ad, boolean showLoading) {
		super(context, ad, showLoading);

		// Replaces the options set in bindAd: the same placeholder icon, but drawn with 9 dp
		// rounded corners and not cached on disk.
		smallIconOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(SceneResources.DrawableRes.ds_ad_default_small_icon)
				.showImageForEmptyUri(SceneResources.DrawableRes.ds_ad_default_small_icon)
				.showImageOnFail(SceneResources.DrawableRes.ds_ad_default_small_icon)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options()).cacheInMemory(false)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(NetworkUtils.dpToPx(mContext, 9))).cacheOnDisk(false).build();

		loadFailed = false;
		refreshContent();
	}

	@Override
	protected void inflateLayout() {
		// Keeps repeated refreshContent calls from inflating a second layout into this card.
		if (viewInflated) {
			return;
		}
		int sourceCode = adData.getAdSourceCode();
		if (sourceCode == 1) {
			mView = inflate(mContext, SceneResources.LayoutRes.ds_ad_admob_install_layout, this);
			nativeAppInstallView = (NativeAppInstallAdView) mView.findViewById(SceneResources.IdRes.google_ad);

			titleView = (TextView) mView.findViewById(SceneResources.IdRes.ad_item_title);
			iconView = (ImageView) mView.findViewById(SceneResources.IdRes.ad_item_icon);
			descView = (TextView) mView.findViewById(SceneResources.IdRes.ad_item_desc);
			actionButton = (TextView) mView.findViewById(SceneResources.IdRes.ad_card_action_btn);
			coverImageView = (ImageView) mView.findViewById(SceneResources.IdRes.ad_card_big_image);

			// Each asset view is handed to the Google ad view so it knows which child shows the
			// headline, icon, body, image and call to action.
			nativeAppInstallView.setHeadlineView(titleView);
			nativeAppInstallView.setIconView(iconView);
			nativeAppInstallView.setBodyView(descView);
			nativeAppInstallView.setImageView(coverImageView);
			nativeAppInstallView.setCallToActionView(actionButton);

			viewInflated = true;
			// cardType 0 marks the install layout and 1 the content layout. It stays -1 when
			// inflation fails.
			cardType = 0;

		} else if (sourceCode == 0) {
			mView = inflate(mContext, SceneResources.LayoutRes.ds_ad_admob_content_layout, this);
			nativeContentView = (NativeContentAdView) mView.findViewById(SceneResources.IdRes.google_ad);

			titleView = (TextView) mView.findViewById(SceneResources.IdRes.ad_item_title);
			iconView = (ImageView) mView.findViewById(SceneResources.IdRes.ad_item_icon);
			descView = (TextView) mView.findViewById(SceneResources.IdRes.ad_item_desc);
			actionButton = (TextView) mView.findViewById(SceneResources.IdRes.ad_card_action_btn);
			coverImageView = (ImageView) mView.findViewById(SceneResources.IdRes.ad_card_big_image);

			nativeContentView.setHeadlineView(titleView);
			// Content ads register the icon view as their logo view rather than as an icon.
			nativeContentView.setLogoView(iconView);
			nativeContentView.setBodyView(descView);
			nativeContentView.setCallToActionView(actionButton);
			nativeContentView.setImageView(coverImageView);

			viewInflated = true;
			cardType = 1;
		} else {
			// Nothing is inflated and viewInflated stays false, so every later refreshContent
			// reports the error again.
			AdStats.reportError(mContext, sourceCode);
			loadFailed = true;
		}
	}

	@Override
	protected void refreshContent() {
		inflateLayout();
		if (loadFailed) {
			return;
		}

		titleView.setText(adData.getAdTitle());
		descView.setText(adData.getAdBody());
		actionButton.setText(adData.getAdCallToAction());

		imageLoader.displayImage(adData.getAdIconUrl(), iconView, smallIconOptions);

		String imageUrl = adData.getAdImageUrl();
		AdLog.error("imageUrl==", imageUrl);
		AdLog.error("getIconUrl==", adData.getAdIconUrl());
		// Content ads (source 0) also use the icon URL for the big image. With a null URL or no
		// cover view, the image step is skipped.
		if (adData.getAdSourceCode() == 0) {
			imageUrl = adData.getAdIconUrl();
		}
		if (null != imageUrl && null != coverImageView) {
			imageLoader.displayImage(imageUrl, coverImageView, iconOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					AdLog.error("getIconUrl==", "55" + failReason.getType() + ";");
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					if (null != loadedImage) {
						//按比率修改图片宽度
						int w = loadedImage.getWidth() * NetworkUtils.dpToPx(getContext(), 174)
								/ loadedImage.getHeight();
						coverImageView.setLayoutParams(new FrameLayout.LayoutParams(w,
								FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
						coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						coverImageView.setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		// setNativeAd runs only when the adapter holds the ad object that matches the source code
		// and the matching Google view was inflated.
		if (null != adData && adData instanceof AdMobNativeAdapter) {
			AdMobNativeAdapter adAdapter = (AdMobNativeAdapter) adData;
			if (null != adAdapter) {
				if (adData.getAdSourceCode() == 1) {
					if (null != nativeAppInstallView && adAdapter.hasAppInstallAd())
						nativeAppInstallView.setNativeAd(adAdapter.getNativeAdWrapper().appInstallAd);
				} else if (adData.getAdSourceCode() == 0) {
					if (null != nativeContentView && adAdapter.hasContentAd())
						nativeContentView.setNativeAd(adAdapter.getNativeAdWrapper().contentAd);
				}
			}
		}
	}

	@Override
	protected void onActionClick(View view) {
	}

	@Override
	public void registerAdView() {
		// Unlike the base version, no view is passed to registerViewForInteraction; the click
		// listener is still installed.
		adData.registerViewForInteraction(null);
		registerClickListener();
	}
}
