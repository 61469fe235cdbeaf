/*
 * Builds the card for every ad that is not an AdMob native ad. It inflates ad_enter_card_layout,
 * sizes the big image from the screen width at a 1.9 aspect ratio, and binds title, body,
 * call-to-action, image and icon from the AdInfo. For channel types 2 and 12 it also adds a
 * Facebook AdChoicesView. The constructor calls fillViews, which calls initViews first so the
 * views exist before text and images are set.
 */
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

public class FacebookCardView extends BaseCardView {
    private static final String TAG = FacebookCardView.class.getSimpleName();
    /**
     * Kept for fillViews to read, while initViews reads the base class's mAdInfo.
     */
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
        fillViews();
    }

    @Override
    protected void initViews() {
        // mViewsInflated stops a repeated call from inflating a second copy of the layout.
        if (!mViewsInflated) {
            // Width is the screen width minus two margins and two paddings. With a 1080 px screen,
            // 16 px margin and 8 px padding it is 1032 px, and the height is 1032 / 1.9 truncated
            // to 543.
            imageWidth = mContext.getResources().getDisplayMetrics().widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.exit_card_magin_boundry) * 2 - mContext.getResources().getDimensionPixelSize(R.dimen.exit_card_padding) * 2;
            imageHeight = (int) (imageWidth / 1.9);
            mView = inflate(mContext, R.layout.ad_enter_card_layout, this);
            mTitleView = (TextView) mView.findViewById(R.id.ad_title);
            mDescView = (TextView) findViewById(R.id.ad_desc);
            mIconView = (ImageView) mView.findViewById(R.id.ad_icon);
            mActionView = (TextView) mView.findViewById(R.id.tv_install);
            mImageView = (ImageView) mView.findViewById(R.id.ad_image);
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.width = imageWidth;
            params.height = imageHeight;
            mImageView.setLayoutParams(params);
            mViewsInflated = true;
            /**
             * 如果是fb的广告，需要设置添加官方的adChoice，用于反馈
             */
            if (mAdInfo.getAdChannelType() == 2 || mAdInfo.getAdChannelType() == 12) {
                // The cast relies on channel types 2 and 12 carrying a Facebook NativeAd as their
                // real ad.
                NativeAd ad = (NativeAd) (mAdInfo.getRealAd());
                AdChoicesView adChoicesView = new AdChoicesView(mContext, ad, true);
                LinearLayout adChoicesContainer = (LinearLayout) mView.findViewById(R.id.fb_adchoices_view);
                adChoicesContainer.addView(adChoicesView);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Requests a redraw after a size change; postInvalidate may be called from any thread.
        postInvalidate();
    }


    @Override
    protected void fillViews() {
        AdLog.e(TAG, "initADCardView");
        initViews();
        mTitleView.setText(adData.getAdTitle());
        mActionView.setText(adData.getAdCallToAction());
        mDescView.setText(adData.getAdBody());
        mImageLoader.displayImage(adData.getAdImageUrl(), mImageView, mImageOptions);
        mImageLoader.displayImage(adData.getAdIconUrl(), mIconView, mIconOptions);
    }

    @Override
    protected void onViewClick(View v) {

    }
}
