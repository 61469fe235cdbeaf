/*
 * Renders one native ad as a result-page card and picks the layout from the ad's source code: 1
 * gets the app-install layout, 0 gets the content layout, and any other value marks the card
 * unsupported. The constructor calls refreshContent, which inflates once and fills the title,
 * body, call-to-action, icon and cover image from the AdInfo. When the data is an
 * AdMobNativeAdapter, refreshContent also attaches the matching native ad object to the wrapping
 * ad view. Clicks reach reportAction through cardClickListener, which sends an analytics event
 * tagged with the ad source and with the layout kind held in cardType.
 */
package com.duapps.resultcard.ui;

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
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.adbase.CardClickListener;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneResources;
import com.duapps.util.SceneReport;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONObject;

public class NativeAdCardView extends BaseCardView {

    /**
     * Wrapper view for source code 0 only; it stays null for every other code.
     */
    private NativeContentAdView contentView;
    /**
     * Wrapper view for source code 1 only; it stays null for every other code.
     */
    private NativeAppInstallAdView appInstallView;
    private ImageView actionBgView;
    private View mView;

    public NativeAdCardView(Context context, AdInfo ninfo, boolean needCover) {
        super(context, ninfo, needCover, true);
        // This runs after super(), so the initializers for cardClickListener and unsupported have
        // already run by this point.
        refreshContent();
    }

    public NativeAdCardView(Context context, AdInfo ninfo) {
        // Passes needCover as false.
        this(context, ninfo, false);
    }

    @Override
    protected void inflateLayout() {
        // viewInflated turns repeated calls into no-ops, since refreshContent calls this method
        // every time it runs. The flag is set only in the two supported branches.
        if (viewInflated) return;
        // The icon options show the same default drawable while loading, for an empty URI and on
        // failure. They decode as RGB_565 and cache on disk but not in memory.
        smallIconOptions = new DisplayImageOptions.Builder().showImageOnLoading(SceneResources.DrawableRes.ds_ad_default_small_icon)
                .showImageForEmptyUri(SceneResources.DrawableRes.ds_ad_default_small_icon)
                .showImageOnFail(SceneResources.DrawableRes.ds_ad_default_small_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false).cacheOnDisk(true)
                .build();

        int code = adData.getAdSourceCode();
        if (code == 1) {
            // Attaches the inflated layout to this view. Both branches look up the same set of
            // child ids, so both layouts need all of them.
            mView = inflate(mContext, SceneResources.LayoutRes.ds_inner_single_page_ad_am_install_layout, this);
            appInstallView = (NativeAppInstallAdView) mView.findViewById(SceneResources.IdRes.google_ad);
            titleView = (TextView) mView.findViewById(SceneResources.IdRes.toolbox_normal_listitem_name);
            iconView = (ImageView) mView.findViewById(SceneResources.IdRes.toolbox_normal_listitem_icon);
            descView = (TextView) mView.findViewById(SceneResources.IdRes.toolbox_normal_listitem_des);
            actionButton = (TextView) mView.findViewById(SceneResources.IdRes.ad_action_btn);
            coverImageView = (ImageView) mView.findViewById(SceneResources.IdRes.toolbox_normal_list_item_image);
            shimmerLayout = (ShimmerLJYFrameLayout) mView.findViewById(SceneResources.IdRes.shimmer_container);
            actionBgView = (ImageView) mView.findViewById(SceneResources.IdRes.ad_action_btn_bg);
            // This card, acting as an OnClickListener, handles clicks on the action background.
            actionBgView.setOnClickListener(this);
            shimmerLayout.setAutoStart(true);

            // Registers the child views as the install ad's asset views. The shimmer container,
            // not the text button, is registered as the call-to-action view.
            appInstallView.setHeadlineView(titleView);
            appInstallView.setIconView(iconView);
            appInstallView.setBodyView(descView);
            appInstallView.setImageView(coverImageView);
            appInstallView.setCallToActionView(shimmerLayout);
            viewInflated = true;
            cardType = 1;
        } else if (code == 0) {
            mView = inflate(mContext, SceneResources.LayoutRes.ds_inner_single_page_ad_am_content_layout, this);
            contentView = (NativeContentAdView) mView.findViewById(SceneResources.IdRes.google_ad);
            titleView = (TextView) mView.findViewById(SceneResources.IdRes.toolbox_normal_listitem_name);
            iconView = (ImageView) mView.findViewById(SceneResources.IdRes.toolbox_normal_listitem_icon);
            descView = (TextView) mView.findViewById(SceneResources.IdRes.toolbox_normal_listitem_des);
            actionButton = (TextView) mView.findViewById(SceneResources.IdRes.ad_action_btn);
            coverImageView = (ImageView) mView.findViewById(SceneResources.IdRes.toolbox_normal_list_item_image);
            shimmerLayout = (ShimmerLJYFrameLayout) mView.findViewById(SceneResources.IdRes.shimmer_container);
            actionBgView = (ImageView) mView.findViewById(SceneResources.IdRes.ad_action_btn_bg);
            actionBgView.setOnClickListener(this);
            shimmerLayout.setAutoStart(true);

            // Content ads register the icon as the logo view rather than as an icon view.
            contentView.setHeadlineView(titleView);
            contentView.setLogoView(iconView);
            contentView.setBodyView(descView);
            contentView.setCallToActionView(shimmerLayout);
            contentView.setImageView(coverImageView);
            viewInflated = true;
            cardType = 0;
        } else {
            // Leaves every view field unset; refreshContent and reportAction both return early on
            // this flag.
            unsupported = true;
        }
    }

    @Override
    protected void refreshContent() {
        // inflateLayout must run first so that the view fields exist. For an unsupported source it
        // sets the flag, and this method stops there.
        inflateLayout();
        if (unsupported) return;
        registerAdView();
        titleView.setText(adData.getAdTitle());
        descView.setText(adData.getAdBody());
        actionButton.setText(adData.getAdCallToAction());
        // Card clicks reach reportAction through cardClickListener.
        setDXClickListener(cardClickListener);
        imageLoader.displayImage(adData.getAdIconUrl(), iconView, smallIconOptions);

        String url = adData.getAdImageUrl();
        AdLog.e("imageUrl==", url);
        AdLog.e("getIconUrl==", adData.getAdIconUrl());
        // Content ads show their icon URL in the cover slot instead of the image URL.
        if (adData.getAdSourceCode() == 0) {
            url = adData.getAdIconUrl();
        }
        // With no URL, the cover falls back to the large default drawable.
        if (url != null && coverImageView != null) {
            imageLoader.displayImage(url, coverImageView, iconOptions, new ImageLoadingListener() {


                @Override
                public void onLoadingCancelled(String s, View view) {
                }

                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // On failure, the large default drawable is shown instead, stretched with
                    // FIT_XY.
                    AdLog.e("getIconUrl==", "55" + failReason.getType() + ";");
                    coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    coverImageView.setImageResource(SceneResources.DrawableRes.new_res_page_big_default);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        // Width is scaled so the bitmap keeps its aspect ratio at a height of
                        // 174dp. The multiply comes before the integer division to keep precision.
                        // Example: for a 600x300 bitmap where 174dp converts to 348px, width is
                        // 600*348/300 = 696px.
                        int width = bitmap.getWidth() * NetworkUtils.dipToPx(getContext(), 174.0F) / bitmap.getHeight();
                        // The height fills the parent and the image is centred horizontally.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
                        coverImageView.setLayoutParams(params);
                        coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        coverImageView.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            coverImageView.setImageResource(SceneResources.DrawableRes.new_res_page_big_default);
        }

        // Only AdMob data is bound to the native ad view. The wrapper picked must match the source
        // code that inflateLayout used, and the hasAppInstallAd and hasContentAd checks skip
        // binding when that ad type is absent.
        if (adData != null && adData instanceof AdMobNativeAdapter) {
            AdMobNativeAdapter mAdmobAdapter = (AdMobNativeAdapter) adData;
            if (mAdmobAdapter != null) {
                if (adData.getAdSourceCode() == 1) {
                    if (appInstallView != null && mAdmobAdapter.hasAppInstallAd()) {
                        appInstallView.setNativeAd(mAdmobAdapter.getNativeAdWrapper().appInstallAd);
                    }
                } else if (adData.getAdSourceCode() == 0) {
                    if (contentView != null && mAdmobAdapter.hasContentAd()) {
                        contentView.setNativeAd(mAdmobAdapter.getNativeAdWrapper().contentAd);
                    }
                }
            }
        }
    }

    @Override
    protected void onActionClick(View v) {
    }

    private CardClickListener cardClickListener = new CardClickListener() {
        @Override
        public void onCardClick() {
            // A card click is reported as the action cl.
            reportAction("cl");
        }
    };

    /**
     * Set only by inflateLayout, for a source code other than 0 or 1.
     */
    private boolean unsupported = false;

    /**
     * Builds an event with the ad source type, cardType as the layout kind, the action and a fixed
     * INNER_SINGLE page key. It then sends the event as ds_full_rpage_ad using the scene context.
     */
    public void reportAction(String action) {

        if (unsupported) return;
        // Any exception, including one from building the JSON, is caught and printed, so reporting
        // never throws into the click path.
        try {
            JSONObject dialogObj = new JSONObject();
            dialogObj.put("adsrc", adData.getSourceType());
            dialogObj.put("adview", cardType);
            dialogObj.put("action", action);
            dialogObj.put("page", EntranceType.INNER_SINGLE.getKey());
            Context context = SceneContextProvider.getContext();
            AdLog.e("ResultCard", "Card Report :  " + dialogObj.toString());
            SceneReport.getInstance(context).reportEvent("ds_full_rpage_ad", dialogObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
