/*
 * Ad card for the main screen banner that builds, fills and registers itself in its constructor
 * and reports show and click analytics events tagged with the ad's source type. inflateCardLayout
 * inflates the banner layout once and installs clickListener2, so every ad click reaching
 * BaseCardView's callback is reported as mb_ad_click. refreshCard fills title, call-to-action,
 * cover and icon; this layout has no body text view.
 */
package cn.garrilix.motu.ad.mainbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.motu.utils.Analytics;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.resultcard.adbase.CardClickListener;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.photo.beautycamera.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainBannerAdCardView extends BaseCardView {

    private View mView;
    private AdInfo adData3;
    /**
     * Field initializers run after super returns but before refreshCard, so this listener is
     * non-null when inflateCardLayout installs it.
     */
    private CardClickListener clickListener2 = new CardClickListener() {
        @Override
        public void onCardClick() {
            reportEvent("mb_ad_click");
        }
    };

    public MainBannerAdCardView(Context context, AdInfo cardData) {
        super(context, cardData);
        adData3 = cardData;
        refreshCard();
        // Registration and the mb_ad_show report happen once per card, at construction.
        if (adData != null) {
            registerView();
            reportEvent("mb_ad_show");
        }
    }

    @Override
    protected void refreshCard() {
        AdLog.e("MainBannerAdView", "initADCardView");
        inflateCardLayout();
        titleView.setText(adData3.getAdTitle());
        installButton.setText(adData3.getAdCallToAction());
        AdLog.e("MainBannerAdView", "CoverImageUrl == " + adData3.getAdImageUrl());
        AdLog.e("MainBannerAdView", "IconUrl == " + adData3.getAdIconUrl());
        // The URLs are logged just before loading; an empty or failed URL falls back to the
        // placeholders in the shared options.
        imageLoader.displayImage(adData3.getAdImageUrl(), coverImageView, coverOptions);
        imageLoader.displayImage(adData3.getAdIconUrl(), iconView, iconOptions);
    }

    @Override
    protected void onCardClick(View view) {

    }

    @Override
    protected void inflateCardLayout() {
        if (!viewInflated) {
            mView = inflate(mContext, R.layout.main_banner_ad_layout, this);
            titleView = (TextView) mView.findViewById(R.id.ad_title);
            iconView = (ImageView) mView.findViewById(R.id.ad_icon);
            installButton = (TextView) mView.findViewById(R.id.tv_install);
            // Installing the click listener here ties click reporting to the one-time inflation.
            setDXClickListener(clickListener2);

            coverImageView = (ImageView) mView.findViewById(R.id.ad_image);

            viewInflated = true;
            // Facebook 来源的广告添加 AdChoices 标识
            if (adData.getAdChannelType() == 2 || adData.getAdChannelType() == 12) {
                NativeAd nativeAd = (NativeAd) adData.getRealAd();
                AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);

                LinearLayout adChoicesLayout = (LinearLayout) mView.findViewById(R.id.fb_adchoices_view);
                adChoicesLayout.addView(adChoicesView);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        postInvalidate();
    }

    public void reportEvent(String event) {
        // Sends the event with a JSON payload holding only the ad's source type under "channel";
        // on JSONException the stack trace is printed and nothing is sent.
        if (adData != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("channel", adData.getSourceType());
                Analytics.getInstance(mContext).reportJsonEvent(event, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
