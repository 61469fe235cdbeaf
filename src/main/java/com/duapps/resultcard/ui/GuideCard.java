/*
 * Result-page card that shows an ad when an AdInfo is given and otherwise a guide that promotes
 * either the booster package or the battery package. The constructor stores entranceType, then
 * refreshContent inflates the layout once and either fills the views from the ad or calls
 * setupGuideContent. setupGuideContent chooses the guide, fills its text, reports the impression
 * and saves the other guide's package as the recommended one. In guide mode onActionClick launches
 * the package, opens its store listing while saving click records through CardUtils, or opens
 * Wi-Fi settings when offline. Ad clicks go through cardClickListener to report.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.adunlock.AdUnlockManager;
import com.duapps.stats.GuideStats;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.ResultCardPrefs;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.adbase.CardClickListener;
import com.duapps.scene.R;
import com.duapps.scene.SceneContextProvider;
import com.duapps.util.NetworkUtil;
import com.duapps.util.ProcessUtil;
import com.duapps.util.SceneReport;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result page card that shows an ad or, without an ad, a guide to a recommended app.
 */
public class GuideCard extends BaseCardView {

    /**
     * 是否为Booster引导卡片
     */
    private boolean isBoosterGuide;

    /**
     * Set on the card with setDXClickListener only in ad mode; each card click sends a "cl" action
     * through report.
     */
    private CardClickListener cardClickListener = new CardClickListener() {
        @Override
        public void onCardClick() {
            report("cl");
        }
    };

    /**
     * 广告卡片View
     */
    private View mView;
    /**
     * shimmer effect view
     */
    private ShimmerLJYFrameLayout shimmerLayout;
    /**
     * left corner badge
     */
    private ImageView leftCornerView;
    /**
     * right corner badge
     */
    private ImageView rightCornerView;
    /**
     * Facebook AdChoices container
     */
    private LinearLayout adChoicesContainer;

    /**
     * 是否与广告绑定解锁，用于上报
     */
    private boolean hasAdUnlock;
    /**
     * Read when reporting and in guide clicks, so it must be set before refreshContent runs.
     */
    private EntranceType entranceType;

    /**
     * Without an ad, refreshContent shows the guide content and registerAdView is skipped.
     */
    public GuideCard(Context context, EntranceType entranceType, AdInfo adInfo) {
        super(context, adInfo, false, true);
        this.entranceType = entranceType;
        refreshContent();
        if (null != adData) {
            registerAdView();
        }
    }

    @Override
    protected void inflateLayout() {
        // viewInflated stops the layout from being inflated into this card a second time when
        // refreshContent runs again.
        if (!viewInflated) {
            // Small icons use one placeholder drawable for loading, empty and failed URLs, decode
            // as RGB_565 (two bytes per pixel) and are cached on disk but not in memory.
            smallIconOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ds_ad_default_small_icon)
                    .showImageForEmptyUri(R.drawable.ds_ad_default_small_icon)
                    .showImageOnFail(R.drawable.ds_ad_default_small_icon)
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .decodingOptions(new BitmapFactory.Options())// 设置options
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .build();

            // cardType records the ad layout for reporting: 1 for an ad with an image URL and 0
            // for one without. With no ad it is left unchanged.
            if (null != adData && !TextUtils.isEmpty(adData.getImageUrl())) {
                cardType = 1;
            } else if (null != adData && TextUtils.isEmpty(adData.getImageUrl())) {
                cardType = 0;
            }
            // Inflating with this as root attaches the layout to the card, which is why the corner
            // badges and AdChoices container can be found through the card's own findViewById.
            mView = inflate(mContext, R.layout.ds_ad_new_result_page, this);
            shimmerLayout = (ShimmerLJYFrameLayout) mView.findViewById(R.id.shimmer_container);
            shimmerLayout.setAutoStart(true);
            coverImageView = (ImageView) mView.findViewById(R.id.toolbox_normal_list_item_image);
            iconView = (ImageView) mView.findViewById(R.id.toolbox_normal_listitem_icon);
            titleView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_name);
            descView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_des);
            actionButton = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_free_btn);
            leftCornerView = (ImageView) findViewById(R.id.new_res_page_ad_left_corner);
            rightCornerView = (ImageView) findViewById(R.id.new_res_page_ad_right_corner);
            adChoicesContainer = (LinearLayout) findViewById(R.id.fb_adchoices_view);
            viewInflated = true;
        }
    }


    @Override
    protected void refreshContent() {
        // After the first call inflateLayout does nothing, so a refresh reuses the same view
        // references.
        inflateLayout();
        // Without an ad the card shows a guide to a recommended app instead
        if (null == adData) {
            setupGuideContent();
        } else {
            rightCornerView.setBackgroundResource(R.drawable.new_res_page_ad_right_corner);
            int adType = adData.getChannelType();
            // Channel type 2 carries a Facebook NativeAd as its real ad, and an AdChoicesView
            // built for that ad is added to the container.
            if (adType == 2) {
                NativeAd fb = (NativeAd) adData.getRealAd();
                AdChoicesView adChoicesView = new AdChoicesView(mContext, fb, true);
                adChoicesContainer.addView(adChoicesView);
            }
            titleView.setText(adData.getAdTitle());

            // Only an exact empty string falls back to the default button text.
            if ("".equals(adData.getAdCallToAction())) {
                actionButton.setText(R.string.new_res_page_ad_btn_default);
            } else {
                actionButton.setText(adData.getAdCallToAction());
            }

            descView.setText(adData.getAdBody());
            actionButton.setOnClickListener(this);
            setDXClickListener(cardClickListener);
            imageLoader.displayImage(adData.getIconUrl(), iconView, smallIconOptions);
            if (null != adData.getImageUrl() && null != coverImageView) {
                coverImageView.setVisibility(View.VISIBLE);
                // This overload gets no target view; the listener sets the bitmap on coverImageView
                // itself.
                imageLoader.loadImage(adData.getImageUrl(), iconOptions,
                        new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                          FailReason failReason) {

                                // A failed load shows the default large image; a null bitmap on
                                // completion gets the same fallback below.
                                coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                coverImageView.setImageResource(R.drawable.new_res_page_big_default);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                                // FIT_XY is set before the bitmap so the loaded image stretches to
                                // fill the cover view.
                                coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                if (loadedImage != null) {
                                    coverImageView.setImageBitmap(loadedImage);
                                } else {
                                    coverImageView.setImageResource(R.drawable.new_res_page_big_default);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            } else {
                // Used when there is no image URL to load: the default large image is shown with
                // FIT_XY scaling.
                coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                coverImageView.setImageResource(R.drawable.new_res_page_big_default);
            }

            // Computed after the views are filled; report sends it as the hasAdUnlock field of
            // each ad event.
            hasAdUnlock = AdUnlockManager.canShowAd(mContext, entranceType, false);
        }
    }

    @Override
    protected void onActionClick(View v) {
        // Only guide cards act here; with an ad this handler does nothing.
        if (null == adData) {
            String packageName;
            // The package follows the guide chosen in setupGuideContent. The entry string combines
            // the guide type with the install state: "op" when installed, "in" when not. Example:
            // the battery guide with its package absent gives duscenebatteryin.
            if (isBoosterGuide) {
                packageName = "com.daldato.optimizer.duplay";
            } else {
                packageName = "com.daldato.dxbs";
            }
            boolean isInstalled = ProcessUtil.isPackageInstalled(mContext, packageName);
            String entry = "";
            if (isBoosterGuide) {
                if (isInstalled) {
                    entry = "dusceneboosterop";
                } else {
                    entry = "dusceneboosterin";
                }
            } else {
                if (isInstalled) {
                    entry = "duscenebatteryop";
                } else {
                    entry = "duscenebatteryin";
                }
            }
            boolean hasNetwork = NetworkUtil.isNetworkAvailable(mContext);
            // An installed package is launched. Otherwise, with a network, the store listing opens
            // and the click time, entry, guide id and entrance key are saved under the package.
            // Offline, Wi-Fi settings open and a no-network toast is shown. Click records are
            // saved only in the store case.
            if (isInstalled) {
                CardUtils.launchApp(mContext, packageName);
            } else if (hasNetwork) {
                CardUtils.openStoreListing(getContext(),
                        packageName, "duscene", "a");
                CardUtils.saveClickTimestamp(mContext, packageName, System.currentTimeMillis());
                CardUtils.saveClickEntry(mContext, packageName, entry);
                CardUtils.saveGuideId(mContext, packageName, SceneContextProvider.getGuideIdOne());
                CardUtils.saveClickSource(mContext, packageName, entranceType.getKey());
            } else {
                CardUtils.openWifiSettings(mContext);
                Toast.makeText(mContext, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
            }
            // Both click reports run in all three cases, with the same package, guide id and
            // entry.
            GuideStats.reportGuideClick(mContext, packageName, SceneContextProvider.getGuideIdOne(), entry);
            com.duapps.stats.SceneReport.reportGuideClick(packageName, SceneContextProvider.getGuideIdOne(), entranceType.getKey(), entry);
        }
    }

    /**
     * 设置引导卡片的内容
     */
    private void setupGuideContent() {
        // With no saved recommendation, the booster guide is chosen only when the battery package
        // is installed and the booster package is not. A saved recommendation picks the booster
        // guide only when it names the booster package; any other value picks the battery guide.
        String recommendApp = ResultCardPrefs.getRecommendPkg(mContext);
        if (TextUtils.isEmpty(recommendApp)) {
            if (ProcessUtil.isPackageInstalled(mContext, "com.daldato.dxbs")
                    && !ProcessUtil.isPackageInstalled(mContext, "com.daldato.optimizer.duplay")) {
                isBoosterGuide = true;
            } else {
                isBoosterGuide = false;
            }
        } else {
            if ("com.daldato.optimizer.duplay".equals(recommendApp)) {
                isBoosterGuide = true;
            } else {
                isBoosterGuide = false;
            }
        }
        String entry = "";
        String packageName = "";
        coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setActionBtnBg(getResources().getDrawable(R.drawable.single_result_guide_button));
        if (isBoosterGuide) {
            packageName = "com.daldato.optimizer.duplay";
            coverImageView.setImageResource(R.drawable.new_res_page_booster);
            iconView.setImageResource(R.drawable.new_res_page_icon_booster);
            titleView.setText(R.string.new_res_page_booster_title);
            // The running-app count from CardUtils fills the description's format argument, and
            // the result is parsed as HTML.
            descView.setText(Html.fromHtml(getResources().getString(R.string.new_res_page_booster_content, CardUtils.getRunningAppCount(mContext))));
            // An installed package gets the open button text and the right corner badge is hidden;
            // otherwise the download text is shown and the badge stays.
            if (ProcessUtil.isPackageInstalled(mContext, "com.daldato.optimizer.duplay")) {
                entry = "dusceneboosterop";
                actionButton.setText(R.string.new_res_page_booster_button);
                mView.findViewById(R.id.new_res_page_ad_right_corner).setVisibility(View.GONE);
            } else {
                entry = "dusceneboosterin";
                actionButton.setText(R.string.new_res_page_booster_download_btn);
            }
        } else {
            packageName = "com.daldato.dxbs";
            coverImageView.setImageResource(R.drawable.new_res_page_battery);
            iconView.setImageResource(R.drawable.new_res_page_icon_battery);
            titleView.setText(R.string.new_res_page_battery_title);
            // estimateRemainingTime is called twice, once for hours and once for minutes, and both
            // calls use the same static base factor. Hours are the seconds divided by 3600 and
            // truncated; minutes are the leftover seconds divided by 60 and truncated. Example:
            // 5000 s gives 1 hour and (5000 - 3600) / 60 = 23 minutes.
            int remaingTimeHour = (int) (CardUtils.estimateRemainingTime(mContext.getContentResolver()) / 3600);
            int remaingTimeMinute = (int) ((CardUtils.estimateRemainingTime(mContext.getContentResolver()) - 3600 * remaingTimeHour) / 60);
            descView.setText(Html.fromHtml(getResources().getString(R.string.new_res_page_battery_content, CardUtils.getRunningAppCount(mContext), remaingTimeHour, remaingTimeMinute)));
            if (ProcessUtil.isPackageInstalled(mContext, "com.daldato.dxbs")) {
                entry = "duscenebatteryop";
                actionButton.setText(R.string.new_res_page_battery_button);
                mView.findViewById(R.id.new_res_page_ad_right_corner).setVisibility(View.GONE);
            } else {
                entry = "duscenebatteryin";
                actionButton.setText(R.string.new_res_page_battery_download_btn);
            }
        }
        // The whole card view, not only the action button, gets this card as its click listener.
        mView.setOnClickListener(this);

        // The impression is reported each time guide content is set up, with the same entry string
        // that onActionClick later derives for a click.
        GuideStats.reportGuideShown(mContext, packageName, SceneContextProvider.getGuideIdOne(), entry);
        com.duapps.stats.SceneReport.reportGuideShown(packageName, SceneContextProvider.getGuideIdOne(), entranceType.getKey(), entry);

        // store the package of the other guide
        String newPkg = !isBoosterGuide ? "com.daldato.optimizer.duplay"
                : "com.daldato.dxbs";
        ResultCardPrefs.saveRecommendPkg(mContext, newPkg);
    }

    /**
     * Sends a ds_srp_ad event only for ad cards. page comes from entranceType, adview from
     * cardType, and hasAdUnlock from the value computed in refreshContent. A JSON failure is
     * printed and the event is dropped.
     */
    public void report(String str) {
        if (null != adData) {
            com.duapps.util.SceneReport reporter = com.duapps.util.SceneReport.getInstance(SceneContextProvider.getContext());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("page", entranceType.getKey());
                jsonObject.put("action", str);
                jsonObject.put("adsrc", adData.getSourceType());
                jsonObject.put("adview", cardType);
                jsonObject.put("hasAdUnlock", hasAdUnlock);
                reporter.reportEvent("ds_srp_ad", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
