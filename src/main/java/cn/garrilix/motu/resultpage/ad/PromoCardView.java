/*
 * Shows a result-page ad or, when there is no ad data, a promotion for one of two packages, a
 * booster and a battery app. The constructor runs updateViews, which inflates the layout once
 * through initViews. It then either binds the ad's text, icon, large image and ad-choices badge,
 * or calls bindDefaultContent. For an ad, clicks are reported through the ad listener; for the
 * promotion, this view's onClick reaches handleClick, which launches or installs the promoted
 * package. bindDefaultContent also saves the other package as the next recommendation, so default
 * cards shown one after another alternate.
 */
package cn.garrilix.motu.resultpage.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garrilix.motu.utils.Analytics;

import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.stats.GuideStats;
import com.duapps.stats.SceneReport;
import com.duapps.resultcard.ResultCardPrefs;
import com.duapps.resultcard.ui.ShimmerLJYFrameLayout;
import com.duapps.util.NetworkUtil;
import com.duapps.util.ProcessUtil;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.photo.beautycamera.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PromoCardView
 * shows a result page ad, or a promotion of a companion app when there is no ad
 */
public class PromoCardView extends BaseCardView {

    /**
     * Set in bindDefaultContent and read again by handleClick; promoId is derived from it.
     */
    private boolean isBoosterPromo;
    private int promoId;

	private LinearLayout adChoicesContainer;

	private ShimmerLJYFrameLayout shimmerContainer;
	
	private View mView;
	/**
	 * Installed in updateViews for ad cards; it reports a click event when the ad reports a click.
	 */
	private com.duapps.resultcard.adbase.CardClickListener adClickListener = new com.duapps.resultcard.adbase.CardClickListener() {
		
		@Override
		public void onCardClick() {
			reportEvent("result_ad_click");
		}
	};
	private ImageView leftCorner;
	private ImageView rightCorner;
	
	/**
	 * updateViews runs here, after super, because this class's field initializers take effect only
	 * once the base constructor returns. The ad is registered and a show event is sent only when
	 * there is ad data; the default card reports its own showing in bindDefaultContent.
	 */
	public PromoCardView(Context context, AdInfo ad) {
		super(context, ad, false, true);
		
		updateViews();
		if(adData != null){
			registerForInteraction();
			reportEvent("result_ad_show");
		}
	}

	@Override
	protected void initViews() {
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

			// cardType is 1 when the ad has a non-empty image URL and 0 when it has none. Without
			// ad data it stays -1.
			if(adData != null && !TextUtils.isEmpty(adData.getImageUrl())){
				cardType = 1;
			}else if(adData != null && TextUtils.isEmpty(adData.getImageUrl())){
				cardType = 0;
			}
			
			mView = inflate(mContext, R.layout.resultpage_ad_new_result_page, this);
			shimmerContainer = (ShimmerLJYFrameLayout)mView.findViewById(R.id.shimmer_container);
			shimmerContainer.setAutoStart(true);
			mainImageView = (ImageView) mView.findViewById(R.id.toolbox_normal_list_item_image);
			iconView = (ImageView) mView.findViewById(R.id.toolbox_normal_listitem_icon);
			titleView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_name);
			bodyView = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_des);
			ctaButton = (TextView) mView.findViewById(R.id.toolbox_normal_listitem_free_btn);
			leftCorner = (ImageView) findViewById(R.id.new_res_page_ad_left_corner);
			rightCorner = (ImageView) findViewById(R.id.new_res_page_ad_right_corner);
			adChoicesContainer = (LinearLayout)findViewById(R.id.banner_fb_adchoices_view);
			viewsInitialized = true;
		}
	}

	@Override
	protected void updateViews() {
		
		initViews();
		
		if(adData == null){
			bindDefaultContent();
		}else{
			//main part
            leftCorner.setBackgroundResource(R.drawable.new_res_page_ad_left_corner);
            // Only the exact empty string falls back to the default button text; any other value,
            // null included, goes to setText.
            rightCorner.setBackgroundResource(R.drawable.new_res_page_ad_right_corner);
			titleView.setText(adData.getAdTitle());
			if("".equals(adData.getAdCallToAction())){
				ctaButton.setText(R.string.new_res_page_ad_btn_default);
			}else{
				ctaButton.setText(adData.getAdCallToAction());
			}
			bodyView.setText(adData.getAdBody());
			// The button's click reaches handleClick, which acts only for the default card, so for
			// an ad it does nothing. Ad clicks are reported through adClickListener instead.
			ctaButton.setOnClickListener(this);
			setDXClickListener(adClickListener);
			
			imageLoader.displayImage(adData.getIconUrl(), iconView, iconOptions);
			// loadImage only fetches the bitmap, so the listener has to place it. A null bitmap, a
			// failed load or a null URL shows the large default picture stretched with FIT_XY.
			if (adData.getImageUrl() != null && mainImageView != null) {
				mainImageView.setVisibility(View.VISIBLE);

				imageLoader.loadImage(adData.getImageUrl(), imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String s, View view) {

					}

					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						if (bitmap != null) {
							mainImageView.setImageBitmap(bitmap);
						} else {
							mainImageView.setImageResource(R.drawable.new_res_page_big_default);
						}
					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						mainImageView.setImageResource(R.drawable.new_res_page_big_default);
					}
				});
			}else{
				mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mainImageView.setImageResource(R.drawable.new_res_page_big_default);
			}

			// Channel types 2 and 12 are expected to carry a com.facebook.ads NativeAd as the raw
			// ad. An AdChoicesView for it is added to its container.
			if(adData.getChannelType() == 2 || adData.getChannelType() == 12){
				NativeAd fbAdData = (NativeAd) adData.getRawAd();
				AdChoicesView adChoicesView = new AdChoicesView(mContext, fbAdData, true);
				adChoicesContainer.addView(adChoicesView);
			}
		}
	}

	@Override
	protected void handleClick(View view) {
		// Only the default promotion is handled. An installed package is launched. An uninstalled
		// one opens its install page when online and stores the click time, entry and promoId.
		// With no network, wireless settings open with a toast. The guide click is reported in
		// every case.
		if (adData == null) {
			String packageName = isBoosterPromo ? "com.daldato.optimizer.duplay" : "com.daldato.dxbs";
			boolean isInstalled = ProcessUtil.isPackageInstalled(mContext, packageName);
			String entry;
			// entry depends on the promoted package and on whether it is installed;
			// bindDefaultContent uses the same four values.
			if (isBoosterPromo) {
				entry = isInstalled ? "dusceneboosterop" : "dusceneboosterin";
			} else {
				entry = isInstalled ? "duscenebatteryop" : "duscenebatteryin";
			}

			boolean isConn = NetworkUtil.isNetworkConnected(mContext);

			if (isInstalled) {
				AdLaunchHelper.launchApp(mContext, packageName);
			} else if (isConn) {
				AdLaunchHelper.jumpToInstall(getContext(), packageName, "duscene", "a");

				AdLaunchHelper.saveClickTimestamp(mContext, packageName, System.currentTimeMillis());
				AdLaunchHelper.saveClickEntry(mContext, packageName, entry);
				AdLaunchHelper.saveClickGuideSid(mContext, packageName, promoId);
			} else {
				AdLaunchHelper.openWirelessSettings(mContext);
				Toast.makeText(mContext, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
			}
			GuideStats.reportGuideClick(mContext, packageName, promoId, entry);
            SceneReport.reportGuideClick(packageName, promoId, "", entry);
		}
	}

	private void bindDefaultContent() {
		String recommendedApp = ResultCardPrefs.getRecommendPkg(mContext);

		// With no saved recommendation, the booster is promoted only if the battery package is
		// installed and the booster is not. Otherwise the saved package decides, and any value
		// other than the booster package means the battery promotion.
		if (TextUtils.isEmpty(recommendedApp)) {
			isBoosterPromo = ProcessUtil.isPackageInstalled(mContext, "com.daldato.dxbs") && !ProcessUtil.isPackageInstalled(mContext, "com.daldato.optimizer.duplay");
		} else {
			isBoosterPromo = "com.daldato.optimizer.duplay".equals(recommendedApp);
		}

		// promoId goes into the stored click and the guide reports in handleClick.
		promoId = isBoosterPromo ? -4501 : -4502;
		mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// For this class setActionBtnBg targets the view with id ad_action_btn, not ctaButton.
		setActionBtnBg(getResources().getDrawable(R.drawable.resultpage_ad_default_btn_bg));
		String packageName;
		String entry;
		if (isBoosterPromo) {
			packageName = "com.daldato.optimizer.duplay";
			mainImageView.setImageResource(R.drawable.new_res_page_booster);
			iconView.setImageResource(R.drawable.new_res_page_icon_booster);
			titleView.setText(R.string.new_res_page_booster_title);
			bodyView.setText(Html.fromHtml(getResources().getString(R.string.new_res_page_booster_content, AdLaunchHelper.getRunningProcessCount(mContext))));
			// An installed package gets the open text and hides the right corner image; an
			// uninstalled one gets the download text.
			if (ProcessUtil.isPackageInstalled(mContext, "com.daldato.optimizer.duplay")) {
				entry = "dusceneboosterop";
				ctaButton.setText(R.string.new_res_page_booster_button);
				mView.findViewById(R.id.new_res_page_ad_right_corner).setVisibility(View.GONE);
			} else {
				entry = "dusceneboosterin";
				ctaButton.setText(R.string.new_res_page_booster_download_btn);
			}
		} else {
			packageName = "com.daldato.dxbs";
			mainImageView.setImageResource(R.drawable.new_res_page_battery);
			iconView.setImageResource(R.drawable.new_res_page_icon_battery);
			titleView.setText(R.string.new_res_page_battery_title);
			// Splits the estimate, treated as seconds, into hours and minutes. For example, 5000
			// gives hour 1 and minute (5000 - 3600) / 60 = 23.
			int hour = (int) (AdLaunchHelper.estimateValue(mContext.getContentResolver()) / 3600.0);
			int minute = (int) ((AdLaunchHelper.estimateValue(mContext.getContentResolver()) - hour * 3600.0f) / 60.0);
			bodyView.setText(Html.fromHtml(getResources().getString(R.string.new_res_page_battery_content, AdLaunchHelper.getRunningProcessCount(mContext), hour, minute)));
			if (ProcessUtil.isPackageInstalled(mContext, "com.daldato.dxbs")) {
				entry = "duscenebatteryop";
				ctaButton.setText(R.string.new_res_page_battery_button);
				mView.findViewById(R.id.new_res_page_ad_right_corner).setVisibility(View.GONE);
			} else {
				entry = "duscenebatteryin";
				ctaButton.setText(R.string.new_res_page_battery_download_btn);
			}
		}
		// For the promotion the whole card, not only the button, leads to handleClick.
		mView.setOnClickListener(this);
		GuideStats.reportGuideShown(mContext, packageName, promoId, entry);
        SceneReport.reportGuideShown(packageName, promoId, "", entry);

		// the other app is promoted next time
		String unRecommendedApp = "com.daldato.dxbs";
		// After a booster card the battery package is saved, and after a battery card the booster
		// package is saved.
		if (!isBoosterPromo) {
			unRecommendedApp = "com.daldato.optimizer.duplay";
		}
		ResultCardPrefs.saveRecommendPkg(mContext, unRecommendedApp);
	}

	/**
	 * result page ad
	 */
	public void reportEvent(String eventId) {
		// Nothing is sent for the default card. JSON errors are only printed, and other exceptions
		// from the analytics call pass to the caller.
		if (adData != null) {
			try {
				JSONObject msg = new JSONObject();
				msg.put("channel", adData.getSourceType());
				msg.put("type", cardType);
				Analytics analytics = Analytics.getInstance(mContext);
	            analytics.reportEvent(eventId, msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
