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
import com.duapps.analytics.GuideReport;
import com.duapps.analytics.GuideStats;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.GuideConfig;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.adbase.DXClickListener;
import com.duapps.scene.R;
import com.duapps.scene.SceneContextProvider;
import com.duapps.util.NetworkUtil;
import com.duapps.util.ProcessUtil;
import com.duapps.utils.SceneReport;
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
     * Reports a click through report("cl"); nothing is sent when there is no ad.
     */
    private DXClickListener cardClickListener = new DXClickListener() {
        @Override
        public void onDXClick() {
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
     * Read when reporting and in guide clicks, so it must be set before bindData runs.
     */
    private EntranceType entranceType;

    /**
     * Without an ad, bindData shows the guide content and prepareAd is skipped.
     */
    public GuideCard(Context context, EntranceType entranceType, AdInfo adInfo) {
        super(context, adInfo, false, true);
        this.entranceType = entranceType;
        bindData();
        if (null != mAd) {
            prepareAd();
        }
    }

    @Override
    protected void initViews() {
        if (!mInitialized) {
            mIconOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ds_ad_default_small_icon)
                    .showImageForEmptyUri(R.drawable.ds_ad_default_small_icon)
                    .showImageOnFail(R.drawable.ds_ad_default_small_icon)
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .decodingOptions(new BitmapFactory.Options())// 设置options
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .build();

            // View type is 1 when the ad has an image URL and 0 when it does not. It stays at its
            // inherited value when there is no ad.
            if (null != mAd && !TextUtils.isEmpty(mAd.getImageUrl())) {
                mAdViewType = 1;
            } else if (null != mAd && TextUtils.isEmpty(mAd.getImageUrl())) {
                mAdViewType = 0;
            }
            mView = inflate(mContext, R.layout.ds_ad_new_result_page, this);
            shimmerLayout = (ShimmerLJYFrameLayout) mView.findViewById(R.id.shimmer_container);
            shimmerLayout.setAutoStart(true);
            mImageView = (ImageView) mView.findViewById(R.id.toolbox_normal_list_item_image);
            mIconView = (ImageView) mView.findViewById(R.id.toolbox_normal_listitem_icon);
            mTitleView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_name);
            mDescView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_des);
            mActionBtn = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_free_btn);
            // These lookups run on the card itself rather than mView; both give the same result
            // because mView was inflated into this card.
            leftCornerView = (ImageView) findViewById(R.id.new_res_page_ad_left_corner);
            rightCornerView = (ImageView) findViewById(R.id.new_res_page_ad_right_corner);
            adChoicesContainer = (LinearLayout) findViewById(R.id.fb_adchoices_view);
            mInitialized = true;
        }
    }


    @Override
    protected void bindData() {
        initViews();
        // Without an ad the card shows a guide to a recommended app instead
        if (null == mAd) {
            setupGuideContent();
        } else {
            rightCornerView.setBackgroundResource(R.drawable.new_res_page_ad_right_corner);
            int adType = mAd.getChannelType();
            // Channel type 2 holds a Facebook NativeAd, which needs an AdChoices view added to its
            // container.
            if (adType == 2) {
                NativeAd fb = (NativeAd) mAd.getRealData();
                AdChoicesView adChoicesView = new AdChoicesView(mContext, fb, true);
                adChoicesContainer.addView(adChoicesView);
            }
            mTitleView.setText(mAd.getAdTitle());

            // Only an exact empty string falls back to the default label; a null call to action is
            // passed to setText as is.
            if ("".equals(mAd.getAdCallToAction())) {
                mActionBtn.setText(R.string.new_res_page_ad_btn_default);
            } else {
                mActionBtn.setText(mAd.getAdCallToAction());
            }

            mDescView.setText(mAd.getAdBody());
            mActionBtn.setOnClickListener(this);
            setDXClickListener(cardClickListener);
            mImageLoader.displayImage(mAd.getIconUrl(), mIconView, mIconOptions);
            // Only a null URL takes the default branch, so an empty URL is still handed to the
            // loader.
            if (null != mAd.getImageUrl() && null != mImageView) {
                mImageView.setVisibility(View.VISIBLE);
                // This overload gets no target view; the listener sets the bitmap on mImageView
                // itself.
                mImageLoader.loadImage(mAd.getImageUrl(), mImageOptions,
                        new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                          FailReason failReason) {

                                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                mImageView.setImageResource(R.drawable.new_res_page_big_default);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                if (loadedImage != null) {
                                    mImageView.setImageBitmap(loadedImage);
                                } else {
                                    mImageView.setImageResource(R.drawable.new_res_page_big_default);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            } else {
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.setImageResource(R.drawable.new_res_page_big_default);
            }

            // Stored only for reporting in report().
            hasAdUnlock = AdUnlockManager.hasAdUnlock(mContext, entranceType, false);
        }
    }

    /**
     * Clicks do something only on the guide card. They open the app if it is installed, open the
     * store listing when online, and otherwise open Wi-Fi settings.
     */
    @Override
    protected void onCardClick(View v) {
        if (null == mAd) {
            String packageName;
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
            // The click data is stored only on the store path, keyed by package. Reads of it
            // default to 0 or "".
            boolean hasNetwork = NetworkUtil.isNetworkAvailable(mContext);
            if (isInstalled) {
                CardUtils.launchApp(mContext, packageName);
            } else if (hasNetwork) {
                CardUtils.openStoreListing(getContext(),
                        packageName, "duscene", "a");
                CardUtils.saveClickTimestamp(mContext, packageName, System.currentTimeMillis());
                CardUtils.saveClickEntry(mContext, packageName, entry);
                CardUtils.saveGuideId(mContext, packageName, SceneContextProvider.getSid());
                CardUtils.saveClickSource(mContext, packageName, entranceType.getKey());
            } else {
                CardUtils.openWifiSettings(mContext);
                Toast.makeText(mContext, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
            }
            // The click is reported on all three paths, including the one with no network.
            GuideStats.reportClick(mContext, packageName, SceneContextProvider.getSid(), entry);
            GuideReport.reportClick(packageName, SceneContextProvider.getSid(), entranceType.getKey(), entry);
        }
    }

    /**
     * 设置引导卡片的内容
     */
    private void setupGuideContent() {
        // With no stored choice, the booster guide is shown only when the battery app is installed
        // and the booster is not. A stored package picks the booster only if it is the booster's
        // package.
        String recommendApp = GuideConfig.getGuidePackage(mContext);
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
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setActionBtnBg(getResources().getDrawable(R.drawable.single_result_guide_button));
        if (isBoosterGuide) {
            packageName = "com.daldato.optimizer.duplay";
            mImageView.setImageResource(R.drawable.new_res_page_booster);
            mIconView.setImageResource(R.drawable.new_res_page_icon_booster);
            mTitleView.setText(R.string.new_res_page_booster_title);
            mDescView.setText(Html.fromHtml(getResources().getString(R.string.new_res_page_booster_content, CardUtils.getRunningAppCount(mContext))));
            // When the app is already installed, the button text changes to open it and the right
            // corner badge is hidden.
            if (ProcessUtil.isPackageInstalled(mContext, "com.daldato.optimizer.duplay")) {
                entry = "dusceneboosterop";
                mActionBtn.setText(R.string.new_res_page_booster_button);
                mView.findViewById(R.id.new_res_page_ad_right_corner).setVisibility(View.GONE);
            } else {
                entry = "dusceneboosterin";
                mActionBtn.setText(R.string.new_res_page_booster_download_btn);
            }
        } else {
            packageName = "com.daldato.dxbs";
            mImageView.setImageResource(R.drawable.new_res_page_battery);
            mIconView.setImageResource(R.drawable.new_res_page_icon_battery);
            mTitleView.setText(R.string.new_res_page_battery_title);
            // estimateRemainingTime returns seconds. It is called twice, but it only reads static
            // state and brightness, so both calls normally agree. Example: 9000s gives 2h and
            // (9000-7200)/60 = 30min.
            int remaingTimeHour = (int) (CardUtils.estimateRemainingTime(mContext.getContentResolver()) / 3600);
            int remaingTimeMinute = (int) ((CardUtils.estimateRemainingTime(mContext.getContentResolver()) - 3600 * remaingTimeHour) / 60);
            mDescView.setText(Html.fromHtml(getResources().getString(R.string.new_res_page_battery_content, CardUtils.getRunningAppCount(mContext), remaingTimeHour, remaingTimeMinute)));
            if (ProcessUtil.isPackageInstalled(mContext, "com.daldato.dxbs")) {
                entry = "duscenebatteryop";
                mActionBtn.setText(R.string.new_res_page_battery_button);
                mView.findViewById(R.id.new_res_page_ad_right_corner).setVisibility(View.GONE);
            } else {
                entry = "duscenebatteryin";
                mActionBtn.setText(R.string.new_res_page_battery_download_btn);
            }
        }
        // The whole card takes the click, which goes to onCardClick.
        mView.setOnClickListener(this);

        GuideStats.reportShow(mContext, packageName, SceneContextProvider.getSid(), entry);
        GuideReport.reportShow(packageName, SceneContextProvider.getSid(), entranceType.getKey(), entry);

        // store the package of the other guide
        String newPkg = !isBoosterGuide ? "com.daldato.optimizer.duplay"
                : "com.daldato.dxbs";
        GuideConfig.setGuidePackage(mContext, newPkg);
    }

    /**
     * Sends a "ds_srp_ad" event only when an ad is present; it adds hasAdUnlock to the fields
     * NativeAdCard sends.
     */
    public void report(String str) {
        if (null != mAd) {
            SceneReport reporter = SceneReport.getInstance(SceneContextProvider.getAppContext());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("page", entranceType.getKey());
                jsonObject.put("action", str);
                jsonObject.put("adsrc", mAd.getSourceType());
                jsonObject.put("adview", mAdViewType);
                jsonObject.put("hasAdUnlock", hasAdUnlock);
                reporter.reportEvent("ds_srp_ad", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
