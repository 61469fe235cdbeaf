/*
 * Renders one AdInfo as the exit-screen card. The constructor stores the ad and calls refreshCard,
 * which inflates the layout once through inflateCardLayout. It then fills title, call-to-action
 * and body text, and loads the cover and icon images through the image loader and options set up
 * in BaseCardView. The cover image is sized from the screen width so its height keeps a fixed
 * ratio.
 */
package cn.garrilix.motu.ad.exitad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.motu.ad.mainbanner.BaseCardView;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.photo.beautycamera.R;

public class ExitAdCardView extends BaseCardView {

    private View mView;
    /**
     * Holds the same object as the inherited adData; refreshCard reads this field, while the
     * AdChoices check reads adData.
     */
    private AdInfo adData2;
    private int imageWidth;
    private int imageHeight;

    public ExitAdCardView(Context context, AdInfo cardData) {
        super(context, cardData);
        adData2 = cardData;
        // Runs after super returns, so mContext, imageLoader and both image options already exist.
        refreshCard();
    }

    @Override
    protected void refreshCard() {
        AdLog.e("ExitAdView", "initADCardView");
        inflateCardLayout();
        titleView.setText(adData2.getAdTitle());
        installButton.setText(adData2.getAdCallToAction());
        descView.setText(adData2.getAdBody());
        imageLoader.displayImage(adData2.getAdImageUrl(), coverImageView, coverOptions);
        imageLoader.displayImage(adData2.getAdIconUrl(), iconView, iconOptions);
    }

    @Override
    protected void onCardClick(View view) {

    }

    @Override
    protected void inflateCardLayout() {
        // The guard lets refreshCard run again without inflating a second copy of the layout into
        // this view.
        if (!viewInflated) {
            // 封面图宽度为屏幕宽度减去两侧边距和内边距，高度按 1.9:1 计算
            imageWidth = mContext.getResources().getDisplayMetrics().widthPixels - 2 * mContext.getResources().getDimensionPixelSize(R.dimen.exit_card_magin_boundry) - 2 * mContext.getResources().getDimensionPixelSize(R.dimen.exit_card_padding);
            // Example: a 1080 px screen with a 16 px margin and 8 px padding gives 1080 - 32 - 16
            // = 1032 px wide, and 1032 / 1.9 = 543.15, truncated by the int cast to 543 px high.
            imageHeight = (int) (imageWidth / 1.9);
            mView = inflate(mContext, R.layout.ad_enter_card_layout, this);
            titleView = (TextView) mView.findViewById(R.id.ad_title);
            descView = (TextView) findViewById(R.id.ad_desc);
            iconView = (ImageView) mView.findViewById(R.id.ad_icon);
            installButton = (TextView) mView.findViewById(R.id.tv_install);
            coverImageView = (ImageView) mView.findViewById(R.id.ad_image);

            ViewGroup.LayoutParams params = coverImageView.getLayoutParams();
            params.width = imageWidth;
            params.height = imageHeight;
            coverImageView.setLayoutParams(params);

            // The flag is set before the AdChoices branch, so that view is added at most once per
            // card.
            viewInflated = true;

            // Facebook 来源的广告添加 AdChoices 标识
            if (adData.getAdChannelType() == 2 || adData.getAdChannelType() == 12) {
                // Relies on getRealAd returning a NativeAd for these two channel types.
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
        // postInvalidate schedules a redraw of the card at its new size and may be called from any
        // thread.
        postInvalidate();
    }
}
