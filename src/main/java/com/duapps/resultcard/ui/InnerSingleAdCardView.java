/*
 * Builds a full-width ad card that shows a loaded ad or, when the ad is null, falls back to a
 * built-in promotion for a fixed app package. The constructor inflates the layout once, binds
 * either the ad fields or the fallback content, and registers the view with the ad only when one
 * exists. Ad clicks go through the inherited click handling and are reported as "cl". Clicks on
 * the fallback launch the app, open its store listing or open Wi-Fi settings, depending on install
 * and network state. networkState is set while binding or clicking the fallback and feeds the
 * guide shown and click reports.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.stats.GuideStats;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.adbase.CardClickListener;
import com.duapps.scene.R;
import com.duapps.scene.SceneContextProvider;
import com.duapps.util.NetworkUtil;
import com.duapps.util.ProcessUtil;
import com.duapps.util.SceneReport;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告卡片展示
 */
public class InnerSingleAdCardView extends BaseCardView {
    private ImageView actionButtonBg;
    private TextView actionButtonText;
    private LinearLayout adChoicesContainer;
    /**
     * Kept beside the inherited adData; refreshContent reads the title, body, call-to-action and
     * image URLs from this field.
     */
    private AdInfo adData4;
    private int imageHeight;
    private View mView;
    private int screenWidth;
    /**
     * Holds netop or non-netop when the package is installed (with or without network), and netin
     * or non-netin when it is not; only the fallback paths set it, so it stays empty when an ad is
     * present.
     */
    String networkState = "";
    /**
     * Installed through setDXClickListener, so each ad click reports action cl with the ad source
     * and the card type.
     */
    private CardClickListener adClickListener = new CardClickListener() {
        @Override
        public void onCardClick() {
            reportAction("cl");
        }
    };

    public InnerSingleAdCardView(Context context, AdInfo adData) {
        super(context, adData, false, true);
        adData4 = adData;
        // Runs before registration, so the views exist and already carry the ad content when the
        // ad is attached.
        refreshContent();
        if (this.adData != null) {
            registerAdView();
        }
    }

    @Override
    protected void inflateLayout() {
        // Guarded by viewInflated, so repeated refreshContent calls reuse the same views instead
        // of inflating again.
        if (!viewInflated) {
            screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            // Height at a 1.9 width-to-height ratio, truncated: a screen 1080 pixels wide gives
            // 568.
            imageHeight = (int) (screenWidth/1.9);

            // cardType becomes 1 with a cover image URL and 0 without one; with no ad it keeps its
            // inherited value. reportAction sends it as adview.
            if (adData != null && !TextUtils.isEmpty(adData.getImageUrl())) {
                cardType = 1;
            } else if (adData != null && TextUtils.isEmpty(adData.getImageUrl())) {
                cardType = 0;
            }
            mView = inflate(mContext, R.layout.ds_inner_single_page_ad_layout, this);

            shimmerLayout = (ShimmerLJYFrameLayout) mView.findViewById(R.id.ad_action_layout);
            actionButton = (TextView) mView.findViewById(R.id.ad_action_btn);
            shimmerLayout.setAutoStart(true);
            titleView = (TextView) mView.findViewById(R.id.ad_title);
            descView = (TextView) findViewById(R.id.ad_desc);
            iconView = (ImageView) mView.findViewById(R.id.ad_icon);
            // Uses the same id as actionButton, so both fields point at one TextView.
            actionButtonText = (TextView) mView.findViewById(R.id.ad_action_btn);
            coverImageView = (ImageView) mView.findViewById(R.id.ad_image);
            actionButtonBg = (ImageView) mView.findViewById(R.id.ad_action_btn_bg);
            adChoicesContainer
                    = (LinearLayout) findViewById(R.id.fb_adchoices_view);
            // Icon, title, description and the shimmer wrapper are hidden, which leaves the cover
            // image, the action button and the AdChoices area visible.
            iconView.setVisibility(GONE);
            titleView.setVisibility(GONE);
            descView.setVisibility(GONE);
            shimmerLayout.setVisibility(GONE);

            viewInflated = true;
        }
    }

    @Override
    protected void refreshContent() {
        inflateLayout();
        if (adData == null) {
            bindDefaultContent();
        } else {
            // Facebook 广告需要展示 AdChoices 标识
            if (adData.getChannelType() == 2) {
                // Channel type 2 is cast to the Facebook NativeAd, which AdChoicesView needs to
                // build its marker.
                NativeAd ad = (NativeAd) adData.getRealAd();
                AdChoicesView fbAdChoicesView
                        = new AdChoicesView(mContext, ad, true);
                adChoicesContainer.addView(fbAdChoicesView);
            }
            titleView.setText(adData4.getAdTitle());
            // actionButton below is the same view, so the text written here is replaced: an empty
            // call-to-action becomes a default string, and any other value is written again.
            actionButtonText.setText(adData4.getAdCallToAction());
            if ("".equals(adData.getAdCallToAction())) {
                actionButton.setText(R.string.new_res_page_ad_btn_default);
            } else {
                actionButton.setText(adData.getAdCallToAction());
            }
            actionButtonBg.setOnClickListener(this);
            setDXClickListener(adClickListener);
            descView.setText(adData4.getAdBody());
            imageLoader.displayImage(adData4.getImageUrl(), coverImageView, iconOptions);
            imageLoader.displayImage(adData4.getIconUrl(), iconView, smallIconOptions);
        }
    }

    @Override
    protected void onActionClick(View view) {
        // Only the fallback card acts here. An installed package is launched; otherwise the store
        // listing opens when there is network, or Wi-Fi settings and a toast appear when there is
        // none.
        if (adData == null) {
            boolean isInstalled = ProcessUtil.isPackageInstalled(mContext, "com.whosthat.callerid");
            final boolean isNetAvailable = NetworkUtil.isNetworkConnected(mContext);
            if (isInstalled) {
                networkState = isNetAvailable ? "netop" : "non-netop";
                CardUtils.launchApp(mContext, "com.whosthat.callerid");
            } else {
                if (isNetAvailable) {
                    networkState = "netin";
                    CardUtils.openStoreListing(getContext(), "com.whosthat.callerid", "duscene", "a");
                } else {
                    networkState = "non-netin";
                    CardUtils.openWifiSettings(mContext);
                    Toast.makeText(mContext, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
                }
            }
            // Click time, entry state, guide id and source are saved per package, and the same
            // state is then sent to both click reports.
            CardUtils.saveClickTimestamp(mContext, "com.whosthat.callerid", System.currentTimeMillis());
            CardUtils.saveClickEntry(mContext, "com.whosthat.callerid", networkState);
            CardUtils.saveGuideId(mContext, "com.whosthat.callerid", SceneContextProvider.getGuideIdThree());
            CardUtils.saveClickSource(mContext, "com.whosthat.callerid", EntranceType.INNER_SINGLE.getKey());
            GuideStats.reportGuideClick(mContext, "com.whosthat.callerid", SceneContextProvider.getGuideIdThree(), networkState);
            com.duapps.stats.SceneReport.reportGuideClick("com.whosthat.callerid", SceneContextProvider.getGuideIdThree(), EntranceType.INNER_SINGLE.getKey(), networkState);
        }
    }

    private void bindDefaultContent() {

        // Fallback content uses a fixed banner, icon and texts. The button reads open or install
        // depending on whether the package is present, and networkState is set here so
        // reportEntrance has a value before any click.
        boolean isInstalled = ProcessUtil.isPackageInstalled(mContext, "com.whosthat.callerid");
        final boolean isNetAvailable = NetworkUtil.isNetworkConnected(mContext);
        coverImageView.setImageResource(R.drawable.ds_resultpage_caller_banner);
        iconView.setImageResource(R.drawable.ds_resultpage_caller_icon);
        titleView.setText(R.string.ds_renrelix_card_full_title);
        if (isInstalled) {
            actionButtonText.setText(R.string.ds_renrelix_card_full_button_open);
            networkState = isNetAvailable ? "netop" : "non-netop";
        } else {
            actionButtonText.setText(R.string.ds_renrelix_card_full_btn_install);
            networkState = isNetAvailable ? "netin" : "non-netin";
        }
        descView.setText(R.string.ds_renrelix_card_full_desc);
        actionButtonBg.setOnClickListener(this);
        // The whole card, not only the button background, routes clicks to onActionClick.
        setOnClickListener(this);
    }


    /**
     * action: "cl"（点击）、"sh"（展示）；adview: 有广告大图为 1，否则为 0
     *
     * @param action 上报的动作
     */
    public void reportAction(String action) {
        // Sends nothing when there is no ad; a JSON error is only logged.
        if (null != adData) {
            SceneReport sceneReport = SceneReport.getInstance(SceneContextProvider.getContext());
            try {
                JSONObject object = new JSONObject();
                object.put("action", action);
                object.put("adsrc", adData.getSourceType());
                object.put("adview", cardType);
                sceneReport.reportEvent("ds_full_rpage_ad", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reports the fallback guide as shown, using the networkState set by bindDefaultContent.
     */
    public void reportEntrance() {
        GuideStats.reportGuideShown(mContext, "com.whosthat.callerid", SceneContextProvider.getGuideIdThree(), networkState);
        com.duapps.stats.SceneReport.reportGuideShown("com.whosthat.callerid", SceneContextProvider.getGuideIdThree(), EntranceType.INNER_SINGLE.getKey(), networkState);
    }

    public boolean isAdMissing() {
        return adData == null;
    }

}
