/*
 * Builds the view for one ad card. It uses a large layout with a cover image when the ad has a
 * cover image URL, and a small layout otherwise. The constructor calls refreshContent, which
 * inflates the layout once, binds the title, body and call-to-action text, and loads the images
 * through the image loader. cardType records which layout was chosen: 1 for large and 0 for small.
 * The action button's click listener is this view.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.scene.SceneResources;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 展示广告卡片的视图
 */
public class AdCardView extends BaseCardView {

    /**
     * inflate is called with this as the root, so the layout is attached to this card and the
     * returned root is the card itself.
     */
    private View mView;

    public AdCardView(Context context, AdInfo adInfo) {
        // Defaults immediately to false.
        this(context, adInfo, false);
    }

    public AdCardView(Context context, AdInfo adInfo, boolean immediately) {
        super(context, adInfo, immediately);
        // Content is filled during construction, so the views exist and are populated as soon as
        // the card is built.
        refreshContent();
    }

    @Override
    protected void inflateLayout() {
        if (!viewInflated) {
            // All three placeholders use the same default icon. RGB_565 stores 2 bytes per pixel
            // instead of the 4 of ARGB_8888. Icons are cached on disk only, not in memory.
            smallIconOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(SceneResources.DrawableRes.ds_ad_default_small_icon)
                    .showImageForEmptyUri(SceneResources.DrawableRes.ds_ad_default_small_icon)
                    .showImageOnFail(SceneResources.DrawableRes.ds_ad_default_small_icon)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .decodingOptions(new BitmapFactory.Options())
                    .cacheInMemory(false).cacheOnDisk(true).build();
            // TextUtils.isEmpty treats both null and "" as no cover, so either case falls through
            // to the small card.
            if (!TextUtils.isEmpty(adData.getCoverImageUrl())) {
                mView = inflate(mContext, SceneResources.LayoutRes.ds_ad_large_card, this);
                // Only the large layout binds coverImageView; with the small layout it stays unset
                // and refreshContent skips the cover.
                coverImageView = (ImageView) mView.findViewById(SceneResources.IdRes.ad_card_big_image);
                iconView = (ImageView) mView.findViewById(SceneResources.IdRes.ad_item_icon);
                titleView = (TextView) mView.findViewById(SceneResources.IdRes.ad_item_title);
                descView = (TextView) mView.findViewById(SceneResources.IdRes.ad_item_desc);
                actionButton = (TextView) mView.findViewById(SceneResources.IdRes.ad_card_action_btn);
                viewInflated = true;
                // 大图卡片
                cardType = 1;
            } else {
                mView = inflate(mContext, SceneResources.LayoutRes.ds_ad_small_card, this);
                titleView = (TextView) mView.findViewById(SceneResources.IdRes.ad_item_title);
                iconView = (ImageView) mView.findViewById(SceneResources.IdRes.ad_item_icon);
                descView = (TextView) mView.findViewById(SceneResources.IdRes.ad_item_desc);
                actionButton = (TextView) mView.findViewById(SceneResources.IdRes.ad_card_action_btn);
                viewInflated = true;
                // 小图卡片
                cardType = 0;
            }
        }
    }

    @Override
    protected void refreshContent() {
        // Must run before the setText calls below, because the views are only found here; repeated
        // refreshes reuse the views because viewInflated is already true.
        inflateLayout();
        titleView.setText(adData.getAdTitle());
        actionButton.setText(adData.getAdCallToAction());
        descView.setText(adData.getAdBody());
        actionButton.setOnClickListener(this);
        //图片加载
        imageLoader.displayImage(adData.getIconUrl(), iconView, smallIconOptions);
        if (null != adData.getCoverImageUrl() && null != coverImageView) {
            // The cover uses iconOptions from the base class, not the smallIconOptions built for
            // the icon.
            imageLoader.displayImage(adData.getCoverImageUrl(), coverImageView, iconOptions);
        }
    }

    @Override
    protected void onActionClick(View view) {
        // Only writes a debug log line with the ad title.
        AdLog.debug("View", "onView Clicked , View Title :" + adData.getAdTitle());
    }
}
