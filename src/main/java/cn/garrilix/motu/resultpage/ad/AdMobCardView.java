/*
 * Shows one AdMob native ad as a result card, choosing an app-install or a content layout from the
 * ad's native type. The constructor runs updateViews, which first calls initViews to inflate and
 * wire the views. It then registers the ad, reports a show event, fills in the text and images,
 * and attaches the native ad object to the matching AdMob ad view. Clicks come back from the ad
 * through BaseCardView's ad listener into adClickListener, which reports a click event. A native
 * type other than 0 or 1 marks the card unsupported, and then nothing is bound or reported.
 */
package cn.garrilix.motu.resultpage.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.motu.utils.Analytics;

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
 * AdMobCardView
 * use for admob ad in result card model
 */
public class AdMobCardView extends BaseCardView {
	
	private View mView;
	/**
	 * Installed in updateViews as the card click listener; BaseCardView calls it when the ad
	 * reports a click.
	 */
	private com.duapps.resultcard.adbase.CardClickListener adClickListener = new com.duapps.resultcard.adbase.CardClickListener() {
		
		@Override
		public void onCardClick() {
			reportEvent("result_ad_click");
		}
	};
	private NativeAppInstallAdView installAdView;
	private NativeContentAdView contentAdView;
	/**
	 * Set when the native type is neither 1 nor 0. It makes updateViews stop after initViews and
	 * makes reportEvent send nothing.
	 */
	private boolean isUnsupported = false;
	
	/**
	 * show is passed on as autoLoad. updateViews runs here rather than in the base constructor
	 * because this class's field initializers, including adClickListener and isUnsupported, take
	 * effect only after the super call returns.
	 */
	public AdMobCardView(Context context, AdInfo ad, boolean show) {
		super(context, ad, show, true);
		updateViews();
	}
	
	public AdMobCardView(Context context, AdInfo ad) {
		this(context, ad, false);
	}

	@Override
	protected void initViews() {
		// The guard stops a second call from inflating the layout again. For an unsupported type
		// the flag stays false, so each call repeats the type check.
		if (!viewsInitialized) {
			iconOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ds_ad_default_small_icon)
					.showImageForEmptyUri(R.drawable.ds_ad_default_small_icon)
					.showImageOnFail(R.drawable.ds_ad_default_small_icon)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.decodingOptions(new BitmapFactory.Options())
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
					.build();
			int adCardType = adData.getNativeAdType();
			// Type 1 uses the install layout and registers the headline, icon, body, image and
			// call-to-action views with NativeAppInstallAdView so the SDK knows them. cardType 1
			// is the value reportEvent sends as type.
			if(adCardType == 1){//app
				mView = inflate(mContext, R.layout.admob_install_new_layout, this);
				installAdView = (NativeAppInstallAdView) mView.findViewById(R.id.google_ad);
				titleView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_name);
				iconView = (ImageView) mView.findViewById(R.id.toolbox_normal_listitem_icon);
				bodyView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_des);
				ctaButton = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_free_btn);
				mainImageView = (ImageView) mView.findViewById(R.id.toolbox_normal_list_item_image);
				installAdView.setHeadlineView(titleView);
				installAdView.setIconView(iconView);
				installAdView.setBodyView(bodyView);
				installAdView.setImageView(mainImageView);
				installAdView.setCallToActionView(ctaButton);
				viewsInitialized = true;
				cardType = 1;
			}else if(adCardType == 0){
				mView = inflate(mContext, R.layout.admob_content_new_layout, this);
				contentAdView = (NativeContentAdView) mView.findViewById(R.id.google_ad);
				titleView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_name);
				iconView = (ImageView) mView.findViewById(R.id.toolbox_normal_listitem_icon);
				bodyView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_des);
				ctaButton = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_free_btn);
				mainImageView = (ImageView) mView.findViewById(R.id.toolbox_normal_list_item_image);
				contentAdView.setHeadlineView(titleView);
				contentAdView.setLogoView(iconView);
				contentAdView.setBodyView(bodyView);
				contentAdView.setCallToActionView(ctaButton);
				contentAdView.setImageView(mainImageView);
				viewsInitialized = true;
				cardType = 0;
			}else{
				isUnsupported = true;
			}
		}
	}

	@Override
	protected void updateViews() {
		// Must run first, since it sets the views and the isUnsupported flag read below.
		initViews();
		if(!isUnsupported){
			registerForInteraction();
			
			reportEvent("result_ad_show");
			
			titleView.setText(adData.getAdTitle());
			bodyView.setText(adData.getAdBody());
			ctaButton.setText(adData.getAdCallToAction());
			setDXClickListener(adClickListener);
			
			imageLoader.displayImage(adData.getIconUrl(), iconView, iconOptions);
			
			String imageUrl = adData.getImageUrl();
			AdLog.e("imageUrl==", imageUrl);
			AdLog.e("getIconUrl==", adData.getIconUrl());
			// Content ads (type 0) show their icon URL in the large image slot instead of the
			// image URL.
			if(adData.getNativeAdType() == 0){
				imageUrl = adData.getIconUrl();
			}
			if (imageUrl != null && mainImageView != null) {
				mainImageView.setVisibility(View.VISIBLE);
                // displayImage draws the bitmap into the view by itself; the listener only steps
                // in for portrait bitmaps.
                imageLoader.displayImage(imageUrl, mainImageView, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Portrait images get the height returned by dipToPx for 162, and a width
						// scaled to keep the aspect ratio. With a height of 324 and a 300x600
						// bitmap, width = 324*300/600 = 162. Landscape or square images keep the
						// layout's own sizing.
						if(loadedImage != null && loadedImage.getHeight() > loadedImage.getWidth()){
							int height = NetworkUtils.dipToPx(getContext(), 162.0f);
							int width = height * loadedImage.getWidth() / loadedImage.getHeight();
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
							mainImageView.setLayoutParams(params);
							mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							mainImageView.setImageBitmap(loadedImage);
						}
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				});
			}else if (adData.getImageUrl() == null) {
                // Runs only when the ad's own image URL is null. For a content ad whose icon URL
                // is null but whose image URL is set, neither branch runs and the visibility is
                // left as it was.
                mainImageView.setVisibility(View.GONE);
            }
			
			//admob
			if(adData != null && adData instanceof AdMobNativeAdapter){
				// The native ad is attached only when the adapter holds an ad of the kind that
				// matches the inflated view. Otherwise the AdMob view is left without one.
				final AdMobNativeAdapter admobData = (AdMobNativeAdapter) adData;
				if(admobData != null){
					View adView = null;
					if(adData.getNativeAdType() == 1){
						if(installAdView != null && admobData.hasAppInstallAd()){
							adView = installAdView;
							NativeAppInstallAdView nativeAdView = (NativeAppInstallAdView) adView;
							nativeAdView.setNativeAd(admobData.getNativeAdWrapper().appInstallAd);
						}
					}else if(adData.getNativeAdType() == 0){
						if(contentAdView != null && admobData.hasContentAd()){
							adView = contentAdView;
							NativeContentAdView nativeAdView1 = (NativeContentAdView) adView;
							nativeAdView1.setNativeAd(admobData.getNativeAdWrapper().contentAd);
						}
					}
				}
			}
		}
	}

	/**
	 * Sends eventId with the ad's source type as channel and cardType as type. Any exception is
	 * only printed, and unsupported cards send nothing.
	 */
	public void reportEvent(String eventId){
		if(!isUnsupported){
			try {
				JSONObject msg = new JSONObject();
				msg.put("channel", adData.getSourceType());
				msg.put("type", cardType);
				AdLog.e("ResultCard", "Card Report :  " + msg.toString());
				Analytics analytics = Analytics.getInstance(mContext);
	            analytics.reportEvent(eventId, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Left empty because this card's clicks are reported through the ad's own listener, not
	 * through this view's OnClickListener.
	 */
	@Override
	protected void handleClick(View view) {
		
	}
}
