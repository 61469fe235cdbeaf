/*
 * Ad card for the deblurring screen, built on BaseCardView from the given AdInfo. The constructor
 * stores the ad and calls fillViews. fillViews first runs initViews to inflate
 * ad_deblurring_layout and size the cover image, then sets the title, call-to-action and body
 * text. Last, it loads the cover and icon through the base class image loader.
 */
package cn.garrilix.motu.ad.blurredPic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.outerads.ad.view.BaseCardView;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;
import com.photo.beautycamera.R;

public class DeblurringAdView extends BaseCardView {
    private View mView;
    private AdInfo mAdData;
    private int imageWidth;
    private int imageHeight;

    public DeblurringAdView(Context context, AdInfo adInfo) {
        super(context, adInfo);
        mAdData = adInfo;
        fillViews();
    }

    @Override
    protected void initViews() {
        // mViewsInflated marks that inflation is done, so repeat calls from fillViews keep the existing
        // views and sizes.
        if (!mViewsInflated) {
            // Width is the screen width minus the padding on both sides, and height keeps a 1.9:1
            // ratio: with a 1080 px screen and 20 px padding the image is 1040 by 547 (1040 / 1.9
            // = 547.4, truncated).
            imageWidth = mContext.getResources().getDisplayMetrics().widthPixels -
                    mContext.getResources().getDimensionPixelSize(R.dimen.ad_deblurring_pic_padding) * 2;
            imageHeight = (int)(imageWidth/1.9);
            // Inflating with this as the root attaches the layout to the card and returns the
            // card, so mView.findViewById and findViewById find the same children.
            mView = inflate(mContext, R.layout.ad_deblurring_layout, this);

            mTitleView = (TextView) mView.findViewById(R.id.ad_title);
            mDescView = (TextView) findViewById(R.id.ad_desc);
            mIconView = (ImageView) mView.findViewById(R.id.ad_icon);
            mActionView = (TextView) mView.findViewById(R.id.tv_install);
            mImageView = (ImageView) mView.findViewById(R.id.ad_image);

            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.width = imageWidth ;
            layoutParams.height = imageHeight;//给出背景图的宽高。
            mImageView.setLayoutParams(layoutParams);
            mViewsInflated = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Asks for a redraw after every size change; postInvalidate can be called from any thread.
        postInvalidate();
    }

    @Override
    protected void fillViews() {
        AdLog.e("DeblurringAdView", "initADCardView");
        initViews();

        mTitleView.setText(mAdData.getAdTitle());
        mActionView.setText(mAdData.getAdCallToAction());
        mDescView.setText(mAdData.getAdBody());

        mImageLoader.displayImage(mAdData.getAdImageUrl(), mImageView, mImageOptions);
        mImageLoader.displayImage(mAdData.getAdIconUrl(), mIconView, mIconOptions);

    }

    /**
     * Empty override, so the card adds no click handling of its own here.
     */
    @Override
    protected void onViewClick(View view) {
    }
}
