/*
 * Shows a single-card result page: it inflates its layout, reads its look from the theme into a
 * ResultPage.Style, and can swap the header for an ad-unlock panel or an app install panel. The
 * constructor fills style. applyStyle may overwrite it and picks which scene block to show, and
 * setAdUnlockStatus, attachAdView and the click handlers read it later. showAdUnlockAnimation and
 * animateToRenrelix both slide the header out and, when that animation ends, slide their panel's
 * views in one by one. adEntity and dialog are shared by the enable button, the dialog's dismiss
 * listener and showAdUnlockAnimation, and setEntranceType must run before any path that reads
 * entranceType.
 */
package com.duapps.resultcard.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duapps.ad.AdLoader;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.adunlock.AdUnlockDialog;
import com.duapps.adunlock.AdUnlockManager;
import com.duapps.adunlock.LockedFeature;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.anim.AnimationListenerAdapter;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneResources.AnimRes;
import com.duapps.scene.SceneResources.ColorRes;
import com.duapps.scene.SceneResources.DrawableRes;
import com.duapps.scene.SceneResources.IdRes;
import com.duapps.scene.SceneResources.LayoutRes;
import com.duapps.scene.SceneResources.StringRes;
import com.duapps.scene.SceneResources.StyleableRes;
import com.duapps.scene.SceneType;
import com.duapps.stats.GuideStats;
import com.duapps.stats.SceneReport;
import com.duapps.util.DebugLog;
import com.duapps.util.NetworkUtil;
import com.duapps.util.Preconditions;

public class SingleCardResultPageLayout extends RelativeLayout {
	private Context mContext;
	ViewGroup resultPageHeadContent;
	ViewGroup commonTextLayout;

	// 单卡页广告解锁
	public View adunlockContent;
	private ImageView adunlockSwitch;
	private ImageView adunlockIcon;
	private TextView adunlockTitle;
	private TextView adunlockDesc;
	private TextView adunlockEnableBtn;
	/**
	 * Ad shown in the unlock dialog. It is fetched by showAdUnlockAnimation or by a tap on the
	 * enable button, and it is destroyed and set to null when that dialog is dismissed.
	 */
	private AdInfo adEntity;
	// 新版结果页的参数
	public ImageView resultIcon;
	public ImageView headBgView;
	SpringRectView springRopeView;
	public View renrelixContent;
	public ImageView renrelixIcon;
	private TextView renrelixTitle;
	private TextView renrelixDesc;
	private TextView renrelixInstallBtn;
	private TextView renrelixInstallBtnNotification;

	ViewGroup adLayout;
	private EntranceType entranceType;
	/**
	 * Null until animateToRenrelix sets one of three tags from entranceType. The install click
	 * reads it, so a click before that call records null.
	 */
	private String entranceTag;
	/**
	 * The last unlock dialog. It is kept after dismissal so that a tap while it is showing is
	 * ignored and so that setAdUnlockStatus can close it.
	 */
	private Dialog dialog;
	/**
	 * Set to true only when the unlock panel's button animation ends in showAdUnlockAnimation.
	 * Nothing in this class resets it.
	 */
	public boolean adUnlocked = false;
	/**
	 * Created in the constructor and partly replaced by applyStyle. Click handlers read it when
	 * the click happens, so a later applyStyle changes what the next switch toggle shows.
	 */
	private ResultPage.Style style;

	public SingleCardResultPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The layout must be inflated first because init looks up its child views by id.
		inflate(context, LayoutRes.ds_result_card_view_new, this);
		init(context);
		style = new ResultPage.Style();
		// This overload reads the attributes from the context theme, not from the AttributeSet
		// given to the constructor.
		TypedArray typedArray = context.obtainStyledAttributes(StyleableRes.DS_CommonSingleResultCard);
		style.iconDrawable = typedArray.getDrawable(StyleableRes.DS_CommonSingleResultCard_ds_headerBg);
		// The header text color attribute goes into backgroundColor. applyStyle later uses that
		// value as the text color of the two common texts.
		style.backgroundColor = typedArray.getColor(StyleableRes.DS_CommonSingleResultCard_ds_headerTextColor, Color.WHITE);
		style.titleText = typedArray.getString(StyleableRes.DS_CommonSingleResultCard_ds_commonTextTitle);
		style.subtitleText = typedArray.getString(StyleableRes.DS_CommonSingleResultCard_ds_commonTextContent);
		style.backgroundDrawable = typedArray.getDrawable(StyleableRes.DS_CommonSingleResultCard_ds_adunlockBtnBg);
		style.buttonColor = typedArray.getColor(StyleableRes.DS_CommonSingleResultCard_ds_adunlockBtnTextColor, getResources().getColor(ColorRes.single_result_adunlock_btn_text));
		style.titleColor = typedArray.getColor(StyleableRes.DS_CommonSingleResultCard_ds_adunlockTitleTextColor, Color.WHITE);
		style.subtitleColor = typedArray.getColor(StyleableRes.DS_CommonSingleResultCard_ds_adunlockDesTextColor, getResources().getColor(ColorRes.single_result_adunlock_desc));
		Drawable onDrawable = typedArray.getDrawable(StyleableRes.DS_CommonSingleResultCard_ds_adunlockSwitchOn);
		Drawable offDrawable = typedArray.getDrawable(StyleableRes.DS_CommonSingleResultCard_ds_adunlockSwitchOff);
		// Both switch drawables are needed. If either one is missing, dualDrawables stays null and
		// the default switch resources are used instead.
		if (onDrawable != null && offDrawable != null) {
			style.dualDrawables = new Pair<Drawable, Drawable>(onDrawable, offDrawable);
		}
		style.buttonDrawable = typedArray.getDrawable(StyleableRes.DS_CommonSingleResultCard_ds_adBtnBg);
		// The ad button text color attribute is stored in dividerColor, which attachAdView applies
		// as the ad's action button text color.
		style.dividerColor = typedArray.getColor(StyleableRes.DS_CommonSingleResultCard_ds_adBtnTextColor, Color.WHITE);
		typedArray.recycle();
	}

	// 初始化views
	private void init(final Context context) {
		// The views found here are the ones the listeners below work on. Those listeners read the
		// fields only when a click happens, so style may be set after init.
		resultPageHeadContent = (ViewGroup) findViewById(IdRes.result_page_head_content);
		adLayout = (ViewGroup) findViewById(IdRes.ad_layout);
		headBgView = (ImageView) findViewById(IdRes.single_res_page_head_bg);
		springRopeView = (SpringRectView) findViewById(IdRes.springRopeView);
		// 初始化ducaller的views
		renrelixContent = findViewById(IdRes.renrelix_content);
		renrelixIcon = (ImageView) findViewById(IdRes.new_res_renrelix_icon);
		renrelixTitle = (TextView) findViewById(IdRes.new_res_renrelix_title);
		renrelixDesc = (TextView) findViewById(IdRes.new_res_renrelix_desc);
		renrelixInstallBtnNotification = (TextView) findViewById(IdRes.renrelix_install_btn_notification);
		renrelixInstallBtn = (TextView) findViewById(IdRes.renrelix_install_btn);
		// 初始化adunlock的views
		adunlockContent = findViewById(IdRes.adunlock_content);
		adunlockIcon = (ImageView) findViewById(IdRes.new_res_adunlock_icon);
		adunlockTitle = (TextView) findViewById(IdRes.new_res_adunlock_title);
		adunlockDesc = (TextView) findViewById(IdRes.new_res_adunlock_desc);
		adunlockEnableBtn = (TextView) findViewById(IdRes.adunlock_enable_btn);
		adunlockSwitch = (ImageView) findViewById(IdRes.adunlock_switch);

		// A click needs network access. When offline, it only opens Wi-Fi settings and shows a
		// toast, and nothing is recorded. entranceType must be set before a click, and entranceTag
		// is filled in by animateToRenrelix().
		renrelixContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvailable(mContext)) {
					CardUtils.openStoreListing(getContext(), "com.whosthat.callerid", "duscene", "a");
					//记录点击的时间和入口名称
					CardUtils.saveClickTimestamp(mContext, "com.whosthat.callerid", System.currentTimeMillis());
					CardUtils.saveClickEntry(mContext, "com.whosthat.callerid", entranceTag);
					CardUtils.saveGuideId(mContext, "com.whosthat.callerid", SceneContextProvider.getGuideIdTwo());
					CardUtils.saveClickSource(mContext, "com.whosthat.callerid", entranceType.getKey());
					GuideStats.reportGuideClick(mContext, "com.whosthat.callerid", SceneContextProvider.getGuideIdTwo(), entranceTag);
					SceneReport.reportGuideClick("com.whosthat.callerid", SceneContextProvider.getGuideIdTwo(), entranceType.getKey(), entranceTag);
				} else {
					CardUtils.openWifiSettings(mContext);
					Toast.makeText(mContext, StringRes.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
				}
			}
		});
		adunlockSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new state is the opposite of the feature's current unlocked state. For
				// example, if the feature is unlocked, enabled becomes false and the switch shows
				// the off drawable.
				boolean enabled = !LockedFeature.AUTO_KILL_APP.isUnlocked();
				AdUnlockManager.setEnabled(context, LockedFeature.AUTO_KILL_APP, enabled);

				// first is the on image and second is the off image. Without a themed pair, the
				// default pair is loaded again on every click.
				Pair<Drawable, Drawable> pair = style.dualDrawables != null ? style.dualDrawables : new Pair<Drawable, Drawable>(getResources().getDrawable(DrawableRes.single_result_adunlock_switch_on),
						getResources().getDrawable(DrawableRes.single_result_adunlock_switch_off));
				if (enabled) {
					adunlockSwitch.setImageDrawable(pair.first);
				} else {
					adunlockSwitch.setImageDrawable(pair.second);
				}
			}
		});
		// 设置广告解锁按钮的事件
		adunlockEnableBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while the dialog is showing does nothing. After it is dismissed, the next
				// tap builds a new dialog.
				if (dialog == null || !dialog.isShowing()) {
					// An ad destroyed by an earlier dialog is replaced by a new fetch. If that
					// returns null, the tap is ignored.
					if (adEntity == null) {
						adEntity = new AdLoader(mContext, entranceType.getAdUnlockSid()).fetchAd();
					}
					if (adEntity == null) {
						if (DebugLog.isDebug()) {
							DebugLog.debug("AdUnlock", "\u6ca1\u6709\u6709\u6548\u5e7f\u544a\uff0c\u8df3\u8f6c\u6765\u81ea");
						}
						return;
					}
					// The click is reported only after an ad is available, so ignored taps are not
					// counted.
					AdUnlockManager.reportUnlockClick(context, LockedFeature.AUTO_KILL_APP, "scard");
					dialog = new AdUnlockDialog(context, adEntity, LockedFeature.AUTO_KILL_APP, "scard");
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// The ad is unregistered from its view before it is destroyed. It is
							// then cleared so the next tap fetches again.
							adEntity.unregisterView();
							adEntity.destroy();
							adEntity = null;
						}
					});
					dialog.show();
				}
			}
		});
	}

	/**
	 * Does nothing when isUnLockAd is false. The ad is fetched before the animation starts and may
	 * be null, in which case the enable button fetches again later.
	 */
	public void showAdUnlockAnimation(final boolean isUnLockAd, LockedFeature feature) {
		if (isUnLockAd) {
			adEntity = new AdLoader(mContext, entranceType.getAdUnlockSid()).fetchAd();
			Animation animOut = AnimationUtils.loadAnimation(mContext, AnimRes.new_result_page_left_out);
			// Each view gets its own Animation instance from the same resource, so their listeners
			// and durations do not affect one another.
			final Animation animin = AnimationUtils.loadAnimation(mContext, AnimRes.new_result_page_right_in);
			final Animation animin2 = AnimationUtils.loadAnimation(mContext, AnimRes.new_result_page_right_in);
			final Animation animin3 = AnimationUtils.loadAnimation(mContext, AnimRes.new_result_page_right_in);
			final Animation animin4 = AnimationUtils.loadAnimation(mContext, AnimRes.new_result_page_right_in);
			// Only the description keeps its end transform after its animation finishes.
			animin3.setFillAfter(true);
			animOut.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					resultPageHeadContent.setVisibility(View.GONE);
					adunlockContent.setVisibility(View.VISIBLE);
					adunlockIcon.startAnimation(animin);
					adunlockTitle.startAnimation(animin2);
					adunlockDesc.startAnimation(animin3);
					// The button's slide is set to 500 ms, replacing the resource duration. Its
					// end drives the final panel state.
					animin4.setDuration(500);
					adunlockEnableBtn.startAnimation(animin4);

				}
			});
			animin4.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					adunlockContent.setVisibility(View.VISIBLE);
					adUnlocked = true;
					// The status always uses AUTO_KILL_APP. The feature parameter is passed only
					// to setLastShowTime.
					setAdUnlockStatus(LockedFeature.AUTO_KILL_APP);
				}
			});
			resultPageHeadContent.startAnimation(animOut);
			// The show time and the show report are recorded when the slide-out starts, not when
			// the panel has appeared.
			AdUnlockManager.setLastShowTime(mContext, feature);
			AdUnlockManager.reportUnlockShow(mContext, LockedFeature.AUTO_KILL_APP, "scard");
		}
	}

	/**
	 * Same two-phase slide as showAdUnlockAnimation, but for the install panel, with no ad fetch
	 * and no end-state update beyond visibility.
	 */
	public void animateToRenrelix() {
		Animation animOut = AnimationUtils.loadAnimation(mContext, AnimRes.new_result_page_left_out);
		final Animation animin = AnimationUtils.loadAnimation(mContext, AnimRes.new_result_page_right_in);
		final Animation animin2 = AnimationUtils.loadAnimation(mContext, AnimRes.new_result_page_right_in);
		final Animation animin3 = AnimationUtils.loadAnimation(mContext, AnimRes.new_result_page_right_in);
		final Animation animin4 = AnimationUtils.loadAnimation(mContext, AnimRes.new_result_page_right_in);

		animOut.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				resultPageHeadContent.setVisibility(View.GONE);
				renrelixContent.setVisibility(View.VISIBLE);
				renrelixIcon.startAnimation(animin);
				renrelixTitle.startAnimation(animin2);
				renrelixDesc.startAnimation(animin3);
				animin4.setDuration(500);
				renrelixInstallBtn.startAnimation(animin4);
				// The notification label starts fully transparent and fades in over 200 ms after a
				// 300 ms delay, so it appears near the end of the button's slide.
				renrelixInstallBtnNotification.setAlpha(0.0f);
				renrelixInstallBtnNotification.animate().setStartDelay(300).setDuration(200).alpha(1.0f).start();
			}
		});
		animin4.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				renrelixContent.setVisibility(View.VISIBLE);
			}
		});
		resultPageHeadContent.startAnimation(animOut);
		// INNER_SINGLE gives "Ain" and OUTER_SCENE gives "Bin". Any other value, null included,
		// gives "Cin".
		if (entranceType == EntranceType.INNER_SINGLE) {
			entranceTag = "Ain";
		} else if (entranceType == EntranceType.OUTER_SCENE) {
			entranceTag = "Bin";
		} else {
			entranceTag = "Cin";
		}
		// The guide is reported as shown at once, without waiting for the panel animation.
		GuideStats.reportGuideShown(mContext, "com.whosthat.callerid", SceneContextProvider.getGuideIdTwo(), entranceTag);
		SceneReport.reportGuideShown("com.whosthat.callerid", SceneContextProvider.getGuideIdTwo(), entranceType.getKey(), entranceTag);
	}

	// 设置广告解锁窗口的状态
	public void setAdUnlockStatus(LockedFeature feature) {
		// canBeUnlocked chooses between the enable button and the switch. When it is true, any
		// open dialog is closed, the button is hidden and the switch is shown. When it is false,
		// the reverse happens.
		adunlockContent.setVisibility(View.VISIBLE);
		boolean unlocked = feature.canBeUnlocked();
		if (unlocked && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		adunlockEnableBtn.setVisibility(unlocked ? View.GONE : View.VISIBLE);
		adunlockSwitch.setVisibility(unlocked ? View.VISIBLE : View.GONE);
		Pair<Drawable, Drawable> pair = style.dualDrawables != null ? style.dualDrawables : new Pair<Drawable, Drawable>(getResources().getDrawable(DrawableRes.single_result_adunlock_switch_on),
				getResources().getDrawable(DrawableRes.single_result_adunlock_switch_off));
		// The switch image follows isUnlocked, which is separate from canBeUnlocked, so a hidden
		// switch still gets the right image.
		if (feature.isUnlocked()) {
			adunlockSwitch.setImageDrawable(pair.first);
		} else {
			adunlockSwitch.setImageDrawable(pair.second);
		}
		// A color of 0 (fully transparent) counts as unset, so it keeps whatever the layout
		// already set.
		if (style.titleColor != 0)
			adunlockTitle.setTextColor(style.titleColor);
		if (style.subtitleColor != 0)
			adunlockDesc.setTextColor(style.subtitleColor);
		if (style.backgroundDrawable != null)
			adunlockEnableBtn.setBackgroundDrawable(style.backgroundDrawable);
		if (style.buttonColor != 0)
			adunlockEnableBtn.setTextColor(this.style.buttonColor);
	}

	/**
	 * With null, the current style is kept and the layout is simply re-applied. With a value, its
	 * fields are copied into this view's own Style object, not shared by reference.
	 */
	public void applyStyle(ResultPage.Style style) {
		if (style != null) {
			this.style.iconDrawable = style.iconDrawable;
			this.style.backgroundColor = style.backgroundColor;
			this.style.backgroundDrawable = style.backgroundDrawable;
			this.style.buttonColor = style.buttonColor;
			this.style.titleColor = style.titleColor;
			this.style.subtitleColor = style.subtitleColor;
			this.style.dualDrawables = style.dualDrawables;
			this.style.buttonDrawable = style.buttonDrawable;
			this.style.dividerColor = style.dividerColor;
			this.style.titleText = style.titleText;
			this.style.subtitleText = style.subtitleText;
			this.style.extras = style.extras;
		}
		//根据场景设置内容
		SceneType sceneType = null;
		Bundle extras = this.style.extras;
		if (this.style.extras != null) {
			// A non-empty scene string must be the exact name of a SceneType constant. Otherwise
			// valueOf throws IllegalArgumentException.
			String sceneStr = this.style.extras.getString("scene");
			if (!TextUtils.isEmpty(sceneStr)) {
				sceneType = SceneType.valueOf(sceneStr);
			}
		}
		// With no scene, the common block is used: both header backgrounds become invisible, and
		// the spring view gets iconDrawable or the default page color.
		if (sceneType == null) {
			//我们自定义的结果页
			findViewById(IdRes.common_content).setVisibility(View.VISIBLE);
			resultIcon = (ImageView) findViewById(IdRes.common_result_icon);
			commonTextLayout = (ViewGroup) findViewById(IdRes.com_common_text_layout);
			findViewById(IdRes.single_res_page_head_bg).setVisibility(View.INVISIBLE);
			findViewById(IdRes.blank_white_bg).setVisibility(View.INVISIBLE);
			if (this.style.backgroundColor != 0) {
				((TextView) findViewById(IdRes.common_problem_text)).setTextColor(this.style.backgroundColor);
				((TextView) findViewById(IdRes.common_fixed_text)).setTextColor(this.style.backgroundColor);
			}
			if (this.style.iconDrawable != null) {
				springRopeView.setBackgroundDrawable(this.style.iconDrawable);
			} else {
				springRopeView.setBackgroundColor(getResources().getColor(ColorRes.single_result_page_background));
			}
			if (!TextUtils.isEmpty(this.style.titleText)) {
				((TextView) findViewById(IdRes.common_problem_text)).setText(this.style.titleText);
			}
			if (!TextUtils.isEmpty(this.style.subtitleText)) {
				((TextView) findViewById(IdRes.common_fixed_text)).setText(this.style.subtitleText);
			}
		} else {
			// bg must be a drawable resource id. A missing key reads as 0, which clears the
			// background.
			findViewById(IdRes.single_res_page_head_bg).setBackgroundResource(extras.getInt("bg"));
			if (SceneType.BATTERY_LOW == sceneType) {
				//电池低电量
				resultIcon = (ImageView) findViewById(IdRes.battery_result_icon);
				commonTextLayout = (ViewGroup) findViewById(IdRes.battery_common_text_layout);
				findViewById(IdRes.battery_extend_content).setVisibility(View.VISIBLE);
				((TextView) findViewById(IdRes.extend_count)).setText(extras.getInt("extend_time") / 60 + "");
			} else if (SceneType.BATTERY_SHARPDEC == sceneType || SceneType.BG_CPU_OVERLOAD == sceneType) {
				//电池骤降和CPU过载
				resultIcon = (ImageView) findViewById(IdRes.apps_close_result_icon);
				commonTextLayout = (ViewGroup) findViewById(IdRes.apps_close_common_text_layout);
				findViewById(IdRes.apps_close_content).setVisibility(View.VISIBLE);
				((TextView) findViewById(IdRes.apps_count)).setText(extras.getInt("apps_count") + "");
			} else if (SceneType.NET_FREQUEN == sceneType) {
				//网络异常
				resultIcon = (ImageView) findViewById(IdRes.problem_result_icon);
				commonTextLayout = (ViewGroup) findViewById(IdRes.problem_common_text_layout);
				findViewById(IdRes.problem_fix_content).setVisibility(View.VISIBLE);
			} else if (SceneType.BG_MEM_OVERLOAD == sceneType) {
				//内存过载
				resultIcon = (ImageView) findViewById(IdRes.mem_result_icon);
				commonTextLayout = (ViewGroup) findViewById(IdRes.mem_common_text_layout);
				findViewById(IdRes.mem_clean_content).setVisibility(View.VISIBLE);
				((TextView) findViewById(IdRes.mem_count)).setText(extras.getLong("mem_count") + "");
			} else if (SceneType.CPU_COOLER == sceneType) {
				//CPU过热
				resultIcon = (ImageView) findViewById(IdRes.cool_result_icon);
				commonTextLayout = (ViewGroup) findViewById(IdRes.cool_common_text_layout);
				findViewById(IdRes.cpu_cool_content).setVisibility(View.VISIBLE);
				((TextView) findViewById(IdRes.dropd_count)).setText(extras.getInt("cool_count") + "");
			} else {
				//兜底的广告解锁
				findViewById(IdRes.adunlock_content).setVisibility(View.VISIBLE);
			}
		}
	}

	//添加广告view
	public void attachAdView(BaseCardView view) {
		// The ad's action button takes buttonDrawable and dividerColor from style before the ad is
		// added, and unset values keep the view's own look.
		Preconditions.checkNotNull(view);
		if (style.buttonDrawable != null) view.setActionBtnBg(style.buttonDrawable);
		if (style.dividerColor != 0) view.setActionBtnTextColor(style.dividerColor);
		((RelativeLayout) findViewById(IdRes.ad_layout)).addView(view);
	}

	/**
	 * Must be called before showAdUnlockAnimation, animateToRenrelix or a tap on the unlock
	 * button, since each of them calls methods on entranceType.
	 */
	public void setEntranceType(EntranceType type) {
		this.entranceType = type;
	}
}
