/*
 * Shows one ad as a large card with a small icon, a title, a call-to-action and a wide main image
 * with rounded corners. On first use it builds two sets of image-loading options, sizes the main
 * image to the screen width and inflates the layout. bindData then fills the text and starts both
 * image loads. The main image gets its rounded corners only when its bitmap arrives, inside the
 * loading listener.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.R;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.entity.AdInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * 大卡片
 */
public class BigAdCard extends BaseCardView {
    private View view;
    private RoundedImageView bigImage;
    private int bigImageWidth, bigImageHeight;

    public BigAdCard(Context context, final AdInfo adInfo) {
        super(context, adInfo);

        bindData();
    }

    @Override
    protected void ensureViewInflated() {
        if (mViewInflated) {
            return;
        }
        // Icon loads show a placeholder while loading, for a missing URL and on failure, but the
        // main image options set no placeholder. Both option sets skip the memory cache and cache
        // on disk.
        mIconOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.swipe_ad_card_icon_bg)
                .showImageForEmptyUri(R.drawable.swipe_ad_card_icon_bg)
                .showImageOnFail(R.drawable.swipe_ad_card_icon_bg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        mImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        bigImageWidth = dm.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.swipe_big_ad_margin) * 2;
        // The height keeps a 1.9:1 ratio to the available width and is truncated. For example, a
        // 1080 px screen with a 24 px margin gives a width of 1080 - 48 = 1032 and a height of
        // 543.
        bigImageHeight = (int) (bigImageWidth / 1.9);

        view = inflate(mContext, R.layout.swipe_big_ad_card, this);
        mIconView = (ImageView) view.findViewById(R.id.ad_icon);
        mTitleView = (TextView) view.findViewById(R.id.ad_title);
        mCallToActionView = (TextView) view.findViewById(R.id.ad_call_to_action);
        bigImage = (RoundedImageView) view.findViewById(R.id.ad_big_image);

        // Only the height is forced here; the width is left to the layout.
        ViewGroup.LayoutParams params = bigImage.getLayoutParams();
        params.height = bigImageHeight;
        bigImage.setLayoutParams(params);
        mViewInflated = true;
    }

    @Override
    protected void bindData() {
        ensureViewInflated();
        mTitleView.setText(mAdData.getAdTitle());
        mCallToActionView.setText(mAdData.getAdCallToAction());
        mImageLoader.displayImage(mAdData.getIconUrl(), mIconView, mIconOptions);
        mImageLoader.displayImage(mAdData.getImageUrl(), bigImage, mImageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap is ignored. Otherwise the image is replaced with a rounded version
                // whose radius is 3 dp converted to pixels.
                if (loadedImage != null) {
                    bigImage.setRoundedBitmap(loadedImage, NetworkUtils.dipToPx(mContext, 3.0F), 3);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // Copies the ad's source type into the base class field as part of binding.
        mSourceType = mAdData.getSourceType();
    }

    @Override
    protected void onRecycle(View view) {
    }
}
