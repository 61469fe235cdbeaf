/*
 * Builds an AdMob native card. initViews inflates an app-install or content layout according to
 * the native ad type and registers its child views with the matching NativeAppInstallAdView or
 * NativeContentAdView. fillViews then shows the card, binds text and images, and attaches the
 * AdMob native ad object to that registered view. Any native type other than 0 or 1 sets
 * unsupportedType, which leaves the card without views and stops reportEvent from sending
 * anything. The card itself sends a "rp_ak" show event while it is built and a click event through
 * clickListener.
 */
package cn.garrilix.motu.ad.enter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.motu.utils.Analytics;

import com.daldato.outerads.ad.view.BaseCardView;
import com.duapps.resultcard.adbase.CardClickListener;
import com.duapps.ad.admob.AdMobNativeAdapter;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.entity.AdInfo;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.photo.beautycamera.R;

import org.json.JSONObject;

/**
 * admob广告卡片
 *
 */
public class NativeAdCardView extends BaseCardView {
    //install
    private NativeAppInstallAdView installAdView;
    //content
    private NativeContentAdView contentAdView;
    private View mView;
    /**
     * fillViews sets this as the card's click listener, so each click sends result_ad_click
     * through reportEvent.
     */
    private CardClickListener clickListener = new CardClickListener() {

        @Override
        public void onCardClick() {
            reportEvent("result_ad_click");
        }
    };
    /**
     * Becomes true only when initViews meets a native type other than 0 or 1.
     */
    private boolean unsupportedType = false;

    /**
     * fillViews() runs from the constructor, so binding happens after BaseCardView's constructor
     * returns.
     */
    public NativeAdCardView(Context context, AdInfo adInfo) {
        super(context, adInfo);
        fillViews();
    }

    @Override
    protected void initViews() {
        // mViewsInflated guards against inflating twice; it is set only for supported types 0 and 1.
        if (!mViewsInflated) {
            final int adType = mAdInfo.getNativeAdType();
            // Icons decode as RGB_565, which uses half the memory of ARGB_8888, and are cached on
            // disk only. The default icon shows while loading, for an empty URL and on failure.
            mIconOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.v2_default_icon)
                    .showImageForEmptyUri(R.drawable.v2_default_icon)
                    .showImageOnFail(R.drawable.v2_default_icon)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .decodingOptions(new BitmapFactory.Options())
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .build();
            // 1: app install ad, 0: content ad
            if (adType == 1) {
                mView = inflate(mContext, R.layout.admob_install_new_layout, this);
                installAdView = (NativeAppInstallAdView) mView.findViewById(R.id.google_ad);
                mTitleView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_name);
                mIconView = (ImageView) mView.findViewById(R.id.toolbox_normal_listitem_icon);
                mDescView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_des);
                mActionView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_free_btn);
                mImageView = (ImageView) mView.findViewById(R.id.toolbox_normal_list_item_image);
                // Registering each child with the install ad view tells the AdMob view which child
                // shows the headline, icon, body, image and button.
                installAdView.setHeadlineView(mTitleView);
                installAdView.setIconView(mIconView);
                installAdView.setBodyView(mDescView);
                installAdView.setImageView(mImageView);
                installAdView.setCallToActionView(mActionView);
                mViewsInflated = true;
                mAdType = 1;
            } else if (adType == 0) {
                mView = inflate(mContext, R.layout.admob_content_new_layout, this);
                contentAdView = (NativeContentAdView) mView.findViewById(R.id.google_ad);
                mTitleView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_name);
                mIconView = (ImageView) mView.findViewById(R.id.toolbox_normal_listitem_icon);
                mDescView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_des);
                mActionView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_free_btn);
                mImageView = (ImageView) mView.findViewById(R.id.toolbox_normal_list_item_image);
                contentAdView.setHeadlineView(mTitleView);
                // A content ad has a logo rather than an icon, so the icon view is registered as
                // the logo.
                contentAdView.setLogoView(mIconView);
                contentAdView.setBodyView(mDescView);
                contentAdView.setCallToActionView(mActionView);
                contentAdView.setImageView(mImageView);
                mViewsInflated = true;
                mAdType = 0;
            } else {
                // The views stay null and mViewsInflated stays false, so a later initViews call
                // checks the type again.
                unsupportedType = true;
            }
        }
    }

    @Override
    protected void fillViews() {
        initViews();
        // mTitleView, mDescView, mActionView and mIconView are set only for types 0 and 1, so every use
        // below sits inside this check.
        if (!unsupportedType) {
            // The card is shown and its show event is sent before any text or image is bound.
            showCard();
            reportEvent("result_ad_show");
            mTitleView.setText(mAdInfo.getAdTitle());
            mDescView.setText(mAdInfo.getAdBody());
            mActionView.setText(mAdInfo.getAdCallToAction());
            setDXClickListener(clickListener);
            mImageLoader.displayImage(mAdInfo.getAdIconUrl(), mIconView, mIconOptions);
            String url = mAdInfo.getAdImageUrl();
            //confirm the image url
            AdLog.e("imageUrl==", url);
            AdLog.e("getIconUrl==", mAdInfo.getAdIconUrl());
            // Content ads (type 0) use the icon URL as the big image in place of getAdImageUrl().
            if (mAdInfo.getNativeAdType() == 0) {
                url = mAdInfo.getAdIconUrl();
            }
            // mImageView is dereferenced in the else branch, so a null mImageView with a non-null url
            // reaches that line.
            if (url != null && mImageView != null) {
                mImageView.setVisibility(VISIBLE);
                mImageLoader.displayImage(url, mImageView, mImageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Only portrait images are resized: the width is scaled so the height fits
                        // 162 dp. For example, a 300x600 bitmap with 162 dp at 486 px gives 300 *
                        // 486 / 600 = 243 px, and multiplying before dividing keeps the fraction.
                        // Square and landscape bitmaps keep the loader's display.
                        if (bitmap != null && bitmap.getHeight() > bitmap.getWidth()) {
                            int width = bitmap.getWidth() * NetworkUtils.dipToPx(getContext(), 162.0F) / bitmap.getHeight();
                            // The weight-1 LinearLayout params require the image's parent to be a
                            // LinearLayout, and they replace any earlier width and height.
                            mImageView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            mImageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            } else {
                mImageView.setImageResource(R.drawable.new_res_page_big_default);
            }
            // Only an AdMobNativeAdapter carries the wrapped AdMob objects. Any other AdInfo gets
            // its text and images but no AdMob binding.
            if (mAdInfo != null && (mAdInfo instanceof AdMobNativeAdapter)) {
                AdMobNativeAdapter googleAdView = (AdMobNativeAdapter) mAdInfo;
                if (googleAdView != null) {
                    if (mAdInfo.getNativeAdType() == 1) {
                        // A native object is attached only when its view was inflated and the
                        // adapter reports an ad of that kind.
                        if (installAdView != null && googleAdView.hasAppInstallAd()) {
                            installAdView.setNativeAd(googleAdView.getNativeAdWrapper().appInstallAd);
                        }
                    } else if (mAdInfo.getNativeAdType() == 0) {
                        if (contentAdView != null && googleAdView.hasContentAd()) {
                            contentAdView.setNativeAd(googleAdView.getNativeAdWrapper().contentAd);
                        }
                    }

                }
            }
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Sends the "rp_ak" event with channel, type (mAdType) and action; unsupported types send nothing.
     */
    public void reportEvent(String name) {
        if (!unsupportedType) {
            try {
                // An exception while building or sending the event is printed and dropped, so a
                // reporting failure does not stop fillViews.
                JSONObject jsonEventObject = new JSONObject();
                jsonEventObject.put("channel", mAdInfo.getSourceType());
                jsonEventObject.put("type", mAdType);
                jsonEventObject.put("action", name);
                AdLog.e("ResultCard", "Card Report :  " + jsonEventObject.toString());
                Analytics.getInstance(mContext).reportEvent("rp_ak", jsonEventObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
