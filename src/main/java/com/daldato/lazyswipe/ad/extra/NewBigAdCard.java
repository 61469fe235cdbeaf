/*
 * Shows one ad as a newer big card with an icon, a title, a download button and a large image
 * rounded by the image loader's displayer. The first bindData call sizes the image and inflates
 * the layout. Binding then fills the text and images. For ads with channel type 2 or 12 it also
 * swaps the ordinary ad label for a second label and attaches an AdChoicesView built from the
 * underlying ad object.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.R;
import com.duapps.ad.entity.entity.AdInfo;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class NewBigAdCard extends BaseCardView {
    private View view;
    private int bigImageWidth, bigImageHeight;

    public NewBigAdCard(Context context, final AdInfo adInfo) {
        // Delegates to the full constructor with saveAD set to false.
        this(context, adInfo, false);
    }

    public NewBigAdCard(Context context, final AdInfo adInfo, boolean saveAD) {
        super(context, adInfo, saveAD);

        bindData();
    }

    @Override
    protected void ensureViewInflated() {
        if (mViewInflated) {
            return;
        }
        mIconOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.swipe_samll_icon_default)
                .showImageForEmptyUri(R.drawable.swipe_samll_icon_default)
                .showImageOnFail(R.drawable.swipe_samll_icon_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        // Unlike the other cards, rounding happens here at display time, with a corner radius
        // taken from resources, so no loading listener is needed.
        mImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(mContext.getResources().getDimensionPixelOffset(R
                        .dimen.swipe_new_big_card_round_corner)))
                .build();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        bigImageWidth = dm.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.swipe_new_big_card_margin) * 2;
        // The height is the available width divided by 1.9 and truncated. For example, a 720 px
        // screen with a 16 px margin gives a width of 688 and a height of 362.
        bigImageHeight = (int) (bigImageWidth / 1.9);

        view = inflate(mContext, R.layout.swipe_new_big_card, this);
        mBigImageView = (ImageView) view.findViewById(R.id.big_image);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mIconView = (ImageView) view.findViewById(R.id.icon);
        mCallToActionView = (TextView) view.findViewById(R.id.btn_dl);

        ViewGroup.LayoutParams params = mBigImageView.getLayoutParams();
        params.height = bigImageHeight;
        mBigImageView.setLayoutParams(params);
        mViewInflated = true;
    }

    @Override
    protected void bindData() {
        ensureViewInflated();
        mTitleView.setText(mAdData.getAdTitle());
        mCallToActionView.setText(mAdData.getAdCallToAction());
        mImageLoader.displayImage(mAdData.getIconUrl(), mIconView, mIconOptions);
        mImageLoader.displayImage(mAdData.getImageUrl(), mBigImageView, mImageOptions);
        if (mAdData != null) {
            // For these channel types getRealAd must return a NativeAd, or the cast below throws
            // ClassCastException.
            if (2 == mAdData.getChannelType() || 12 == mAdData.getChannelType()) {
                view.findViewById(R.id.add_label).setVisibility(GONE);

                view.findViewById(R.id.add_fb_label).setVisibility(VISIBLE);

                AdChoicesView adChoicesView = new AdChoicesView(mContext, (NativeAd) mAdData.getRealAd(), true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT;
                // The AdChoicesView is wrapped in a right-aligned frame and added to the inflated
                // root. That root is this card, because inflate was given the card as its parent.
                FrameLayout layout = new FrameLayout(mContext);
                layout.setLayoutParams(layoutParams);
                layout.addView(adChoicesView);
                ((ViewGroup) view).addView(layout);
            }
        }
    }

    @Override
    protected void onRecycle(View view) {
    }
}
