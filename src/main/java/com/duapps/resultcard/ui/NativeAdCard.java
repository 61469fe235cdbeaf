/*
 * Result-page card for AdMob native ads with two layouts: an app-install layout for native ad type
 * 1 and a content layout for type 0. inflateLayout inflates the matching layout once and registers
 * its title, icon, body, image and call-to-action views with the AdMob ad view. refreshContent
 * then fills those views, loads the icon and cover images, and attaches the AdMob ad object to the
 * view. Any other type sets noAdView, which makes refreshContent and report skip all work. Clicks
 * are reported through cardClickListener, and onActionClick does nothing.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.admob.AdMobNativeAdapter;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.adbase.CardClickListener;
import com.duapps.scene.R;
import com.duapps.scene.SceneContextProvider;
import com.duapps.util.SceneReport;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.json.JSONObject;

/**
 * Native Ad Card
 */
public class NativeAdCard extends BaseCardView {

    /*
     * Admob广告展示View
     */
    private NativeContentAdView contentAdView;
    /**
     * Only one of appInstallAdView and contentAdView is assigned, matching the native ad type; the
     * other stays null.
     */
    private NativeAppInstallAdView appInstallAdView;

    private View mView;

    /**
     * Set on the card with setDXClickListener in refreshContent; each card click sends a "cl"
     * report.
     */
    private CardClickListener cardClickListener = new CardClickListener() {
        @Override
        public void onCardClick() {
            report("cl");
        }
    };

    /**
     * shimmer effect view
     */
    private ShimmerLJYFrameLayout shimmerLayout;

    /**
     * Set when inflateLayout meets a native ad type other than 0 or 1; the card then stays empty
     * and sends no reports.
     */
    private boolean noAdView = false;
    private EntranceType entranceType;

    /**
     * The super call runs before entranceType is assigned, so refreshContent() is called here once the
     * field is set. Reporting reads entranceType.
     */
    public NativeAdCard(Context context, EntranceType entranceType, AdInfo adInfo, boolean cacheImage) {
        super(context, adInfo, cacheImage, true);
        this.entranceType = entranceType;
        refreshContent();
    }

    public NativeAdCard(Context context, EntranceType entranceType, AdInfo adInfo) {
        // Same as the four-argument form with cacheImage false.
        this(context, entranceType, adInfo, false);
    }


    @Override
    protected void inflateLayout() {
        // Guarded so the layout is inflated into this card at most once. For an unknown ad type
        // viewInflated stays false, so a later call checks the type again.
        if (!viewInflated) {
            // Small icons use one placeholder for loading, empty and failed URLs, RGB_565
            // decoding, and disk caching only.
            smallIconOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ds_ad_default_small_icon)
                    .showImageForEmptyUri(R.drawable.ds_ad_default_small_icon)
                    .showImageOnFail(R.drawable.ds_ad_default_small_icon)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .decodingOptions(new BitmapFactory.Options())
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .build();

            // Type 1 uses the app-install layout and reports cardType 1; type 0 uses the content
            // layout and reports cardType 0.
            int adType = adData.getNativeAdType();
            if (adType == 1) {
                mView = inflate(mContext, R.layout.ds_ad_am_install_new_res, this);
                appInstallAdView = (NativeAppInstallAdView) mView.findViewById(R.id.google_ad);
                titleView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_name);
                iconView = (ImageView) mView.findViewById(R.id.toolbox_normal_listitem_icon);
                descView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_des);
                actionButton = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_free_btn);
                coverImageView = (ImageView) mView.findViewById(R.id.toolbox_normal_list_item_image);
                shimmerLayout = (ShimmerLJYFrameLayout) mView.findViewById(R.id.shimmer_container);
                shimmerLayout.setAutoStart(true);
                // The call-to-action view registered with the ad view is the shimmer container,
                // not the button text inside it.
                appInstallAdView.setHeadlineView(titleView);
                appInstallAdView.setIconView(iconView);
                appInstallAdView.setBodyView(descView);
                appInstallAdView.setImageView(coverImageView);
                appInstallAdView.setCallToActionView(shimmerLayout);
                viewInflated = true;
                cardType = 1;
            } else if (adType == 0) {
                mView = inflate(mContext, R.layout.ds_ad_am_content_new_res, this);
                contentAdView = (NativeContentAdView) mView.findViewById(R.id.google_ad);
                titleView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_name);
                iconView = (ImageView) mView.findViewById(R.id.toolbox_normal_listitem_icon);
                descView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_des);
                actionButton = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_free_btn);
                coverImageView = (ImageView) mView.findViewById(R.id.toolbox_normal_list_item_image);
                shimmerLayout = (ShimmerLJYFrameLayout) mView.findViewById(R.id.shimmer_container);
                shimmerLayout.setAutoStart(true);
                contentAdView.setHeadlineView(titleView);
                // Content ads register the icon view as their logo view rather than as an icon
                // view.
                contentAdView.setLogoView(iconView);
                contentAdView.setBodyView(descView);
                contentAdView.setCallToActionView(shimmerLayout);
                contentAdView.setImageView(coverImageView);
                viewInflated = true;
                cardType = 0;
            } else {
                noAdView = true;
            }
        }
    }


    @Override
    protected void refreshContent() {
        inflateLayout();
        // Every view field used below is assigned only when inflateLayout matched a known type.
        if (!noAdView) {
            registerAdView();
            titleView.setText(adData.getAdTitle());
            descView.setText(adData.getAdBody());
            // The call-to-action text is set as given, with no default for an empty value.
            actionButton.setText(adData.getAdCallToAction());
            setDXClickListener(cardClickListener);
            imageLoader.displayImage(adData.getIconUrl(), iconView, smallIconOptions);
            String imageUrl = adData.getImageUrl();
            AdLog.debug("imageUrl==", imageUrl);
            AdLog.debug("getIconUrl==", adData.getIconUrl());
            // content ads show the icon as their big image
            if (0 == adData.getNativeAdType()) {
                imageUrl = adData.getIconUrl();
            }
            // A null URL shows the default large image without loading anything.
            if (imageUrl != null && null != coverImageView) {
                imageLoader.displayImage(imageUrl, coverImageView, iconOptions,
                        new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                          FailReason failReason) {
                                // A failed load logs the failure type and shows the default large
                                // image with FIT_XY scaling.
                                AdLog.debug("getIconUrl==", "55" + failReason.getType() + ";");
                                coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                coverImageView.setImageResource(R.drawable.new_res_page_big_default);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                                if (null != loadedImage) {
                                    // Scales the width to keep the bitmap's aspect ratio at a
                                    // height of 174 dp. Example: a 1200 × 628 bitmap with 174 dp
                                    // at 348 px gives 1200 × 348 / 628 = 664 px wide after integer
                                    // division. The view is then centred horizontally and fills
                                    // its parent's height; a null bitmap leaves the view
                                    // unchanged.
                                    int bitmapWidth = loadedImage.getWidth();
                                    int imageHeight = NetworkUtils.dipToPx(getContext(), 174.0F);
                                    int bitmapHeight = loadedImage.getHeight();
                                    bitmapWidth = bitmapWidth * imageHeight / bitmapHeight;
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmapWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
                                    coverImageView.setLayoutParams(params);
                                    coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    coverImageView.setImageBitmap(loadedImage);
                                }

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            } else {
                coverImageView.setImageResource(R.drawable.new_res_page_big_default);
            }
            // Only AdMob adapters carry an ad object to bind. setNativeAd attaches it to the view
            // that matches the native ad type, and only when the adapter holds that kind of ad.
            if (null != adData && adData instanceof AdMobNativeAdapter) {
                AdMobNativeAdapter admobAd = (AdMobNativeAdapter) adData;
                if (null != admobAd) {
                    if (adData.getNativeAdType() == 1) {
                        if (appInstallAdView != null && admobAd.hasAppInstallAd()) {
                            appInstallAdView.setNativeAd(admobAd.getNativeAdWrapper().appInstallAd);
                        }
                    } else if (adData.getNativeAdType() == 0) {
                        if (contentAdView != null && admobAd.hasContentAd()) {
                            contentAdView.setNativeAd(admobAd.getNativeAdWrapper().contentAd);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActionClick(View v) {

    }

    /**
     * Skipped for cards with no ad view. Otherwise sends ds_srp_ad with source, cardType, action
     * and page, logging the JSON first. Any exception is printed and the event is dropped.
     */
    public void report(String str) {
        if (!noAdView) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("adsrc", adData.getSourceType());
                jsonObject.put("adview", cardType);
                jsonObject.put("action", str);
                jsonObject.put("page", entranceType.getKey());
                Context ctx = SceneContextProvider.getContext();
                AdLog.debug("ResultCard", "Card Report :  " + jsonObject.toString());
                SceneReport.getInstance(ctx).reportEvent("ds_srp_ad", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
