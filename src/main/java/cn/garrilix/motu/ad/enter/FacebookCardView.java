package cn.garrilix.motu.ad.enter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.outerads.ad.view.BaseCardView;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.photo.beautycamera.R;

/**
 * Card for the non-AdMob enter ad sources.
 */
public class FacebookCardView extends BaseCardView {
    private static final String TAG = FacebookCardView.class.getSimpleName();
    private AdInfo adData;
    /**
     * view
     */
    private View mView;
    private int imageWidth;
    private int imageHeight;


    public FacebookCardView(Context context, AdInfo adData) {
        super(context, adData);
        this.adData = adData;
        go();
    }

    @Override
    protected void jt() {
        if (!EE) {
            // Image width is the screen width minus margins and padding on both sides; height
            // keeps a 1.9:1 ratio, e.g. 1000 px gives 526.
            imageWidth = mContext.getResources().getDisplayMetrics().widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.exit_card_magin_boundry) * 2 - mContext.getResources().getDimensionPixelSize(R.dimen.exit_card_padding) * 2;
            imageHeight = (int) (imageWidth / 1.9);
            mView = inflate(mContext, R.layout.ad_enter_card_layout, this);
            Ez = (TextView) mView.findViewById(R.id.ad_title);
            // Looked up on this view rather than mView.
            EA = (TextView) findViewById(R.id.ad_desc);
            EC = (ImageView) mView.findViewById(R.id.ad_icon);
            EB = (TextView) mView.findViewById(R.id.tv_install);
            ED = (ImageView) mView.findViewById(R.id.ad_image);
            ViewGroup.LayoutParams params = ED.getLayoutParams();
            params.width = imageWidth;
            params.height = imageHeight;
            ED.setLayoutParams(params);
            EE = true;
            /**
             * 如果是fb的广告，需要设置添加官方的adChoice，用于反馈
             */
            if (Eu.getAdChannelType() == 2 || Eu.getAdChannelType() == 12) {
                NativeAd ad = (NativeAd) (Eu.getRealAd());
                AdChoicesView adChoicesView = new AdChoicesView(mContext, ad, true);
                LinearLayout adChoicesContainer = (LinearLayout) mView.findViewById(R.id.fb_adchoices_view);
                adChoicesContainer.addView(adChoicesView);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Redraws after any size change.
        postInvalidate();
    }


    @Override
    protected void go() {
        AdLog.e(TAG, "initADCardView");
        jt();
        Ez.setText(adData.getAdTitle());
        EB.setText(adData.getAdCallToAction());
        EA.setText(adData.getAdBody());
        Ew.displayImage(adData.getAdImageUrl(), ED, Ey);
        Ew.displayImage(adData.getAdIconUrl(), EC, Ex);
    }

    @Override
    protected void Y(View v) {

    }
}
