/*
 * Runs the CPU cooler landing screen. onCreate picks an entrance type from the scene config and
 * preloads the result ad. It then reads temperatures and flags from the intent and either shows a
 * protect-time state or registers with CpuCoolManager for a scan. onResult fills the app icons and
 * temperature, and onScanEndFinished fades the temperature in and enables the cool button. A click
 * on that button schedules the kill and plays the icon and flip animations. onUsageUpdated stores
 * the cooling figures, and onCoolingFinished settles the count and fades the scan content out
 * before showing the result page. Stay time is measured from onResume and reported at most once
 * per resume, on click or on stop.
 */
package com.duapps.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.anim.AnimationListenerAdapter;
import com.duapps.resultcard.ui.AdCardManager;
import com.duapps.resultcard.ui.ResultPage;
import com.duapps.scene.appinfo.ProcessItem;
import com.duapps.scene.cpucool.CoolCallbacks;
import com.duapps.scene.cpucool.CoolResult;
import com.duapps.scene.cpucool.CpuCoolManager;
import com.duapps.scene.cpucool.CpuCoolPrefs;
import com.duapps.stats.LandingPageStats;
import com.duapps.util.DebugLog;
import com.duapps.view.landingpage.AppIconListView;
import com.duapps.view.landingpage.CpuAnimatorLayout;
import com.duapps.view.landingpage.CpuAnimatorView;

import java.util.List;

public class CpuCoolActivity extends FragmentActivity implements View.OnClickListener, CoolCallbacks.CoolListener,
		CpuAnimatorView.CpuAnimationListener {
	private TextView pullToRefreshText;
	private FrameLayout dissLayout;
	private View coolButton;
	private TextView titleView;
	private AppIconListView appIconListView;
	private CpuAnimatorView cpuAnimatorView;
	private CpuAnimatorLayout cpuAnimatorLayout;
	private LinearLayout temperatureAllView;
	private LinearLayout temperatureLayout;
	private TextView temperatureText;
	/**
	 * Static and 0 until onCreate sets it to 5. onResult compares the freed amount against it.
	 */
	private static int overheatThreshold = 0;
	private List<ProcessItem> processItems;
	/**
	 * Taken from the intent. An integer part of 0 makes onUsageUpdated use the manager's figures
	 * instead.
	 */
	private double cpuTemp = 0.0D;
	private double optimizedCpuTemp = 0.0D;
	private boolean fromPhoneAddNoApp = false;
	/**
	 * Holds the onResume timestamp, then the elapsed time while it is reported, then 0 once
	 * reported, which stops a second report.
	 */
	private long stayTime;
	private String from = "unknow";
	/**
	 * True only when cooling was already active at creation. onCoolingFinished checks it before
	 * fromPhoneAddNoApp.
	 */
	private boolean inProtectTime;
	private EntranceType entranceType;
	/**
	 * Makes the back-click report fire at most once per activity instance.
	 */
	private boolean backReported;
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		setContentView(R.layout.ds_cpu_cool_activity);
		initViews();
		SceneConfigManager.SceneConfig sc = SceneConfigManager.getConfig(this, SceneType.CPU_COOLER);
		// INNER_MULTI is chosen only when a config exists with singleEnabled false and multiEnabled
		// true. A missing config, or any other combination, gives INNER_SINGLE.
		if (sc != null && sc.singleEnabled) {
			entranceType = EntranceType.INNER_SINGLE;
		} else if ((sc != null) && sc.multiEnabled) {
			entranceType = EntranceType.INNER_MULTI;
		} else {
			entranceType = EntranceType.INNER_SINGLE;
		}
		// Must run after the entrance type is chosen, because refreshAd takes it as an argument.
		prepareResultPage();
		Intent intent = getIntent();
		if (intent != null) {
			this.cpuTemp = intent.getDoubleExtra("cpu_temp_value", 0.0D);
			this.optimizedCpuTemp = intent.getDoubleExtra("cpu_optimize_temp_value", 0.0D);
			this.fromPhoneAddNoApp = intent.getBooleanExtra("from_phone_add_no_app", false);
			String from = intent.getStringExtra("unknow");
			if (TextUtils.isEmpty(from))
				this.from = "unknow";
			else {
				this.from = from;
			}
		}
		if (DebugLog.isDebug()) {
			DebugLog.info("CpuCooler", "from = " + this.from);
		}
		// Three states. Active cooling shows protect time and sets inProtectTime. The no-app flag
		// shows the same state but leaves inProtectTime false. Otherwise the activity listens for
		// a fresh scan.
		if (CpuCoolManager.getInstance().isCoolingActive()) {
			this.cpuAnimatorView.setStatus(CpuAnimatorView.Status.PROTECT_TIME);
			this.pullToRefreshText.setVisibility(View.GONE);
			this.coolButton.setVisibility(View.GONE);
			this.inProtectTime = true;

			// No cooling happens on this visit, so the stored temperature drop is reset to 0.
			CpuCoolPrefs.saveCoolTempDrop(0);
		} else if (this.fromPhoneAddNoApp) {
			this.cpuAnimatorView.setStatus(CpuAnimatorView.Status.PROTECT_TIME);
			this.pullToRefreshText.setVisibility(View.GONE);
			this.coolButton.setVisibility(View.GONE);
			CpuCoolPrefs.saveCoolTempDrop(0);
		} else {
			// Only this branch registers the listener. onDestroy and onBackPressed remove it.
			CpuCoolManager.getInstance().addListener(this);
			boolean initialized = CpuCoolManager.getInstance().getInitialized();
			// Passes the current initialized flag, then clears it, so only the first open after it
			// was set sees true.
			CpuCoolManager.getInstance().scheduleRefresh(true, initialized);
			if (initialized) {
				CpuCoolManager.getInstance().setInitialized(false);
			}
			this.inProtectTime = false;
		}
		// Set after the branch so onResult, which arrives later, always compares against 5.
		overheatThreshold = 5;
		LandingPageStats.reportShow(this, SceneType.CPU_COOLER);
	}

	private void prepareResultPage() {
		AdCardManager.refreshAd(this, entranceType, SceneType.CPU_COOLER);
	}

	/**
	 * 11 is used at startup, and 12 or 13 after the result fade. Any other value leaves the title
	 * unchanged.
	 */
	private void updateTitle(int iState) {
		switch (iState) {
		case 11:
			this.titleView.setText(getString(R.string.landing_page_title_problem_found));
			break;
		case 12:
			this.titleView.setText(getString(R.string.landing_page_title_suggestion));
			break;
		case 13:
			this.titleView.setText("");
			break;
		default:
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		updateTitle(11);

		contentView = findViewById(R.id.cpu_container);
		dissLayout = (FrameLayout) findViewById(R.id.diss_layout);
		coolButton = findViewById(R.id.start_cool_cpu);
		coolButton.setOnClickListener(this);
		// Stays disabled until animateTemperatureIn finishes. The button is never shown before
		// scan results exist.
		coolButton.setEnabled(false);
		pullToRefreshText = ((TextView) findViewById(R.id.pull_to_refresh_text));
		appIconGrid = ((GridView) findViewById(R.id.appicon_grid));
		appIconGrid.setVerticalFadingEdgeEnabled(true);
		appIconGrid.setFadingEdgeLength((int) getResources().getDimension(R.dimen.cpu_icon_list_fading_edge));
		cpuAnimatorLayout = ((CpuAnimatorLayout) findViewById(R.id.cpu_animator_layout));
		cpuAnimatorView = ((CpuAnimatorView) findViewById(R.id.cpu_animator_view));
		cpuAnimatorView.setCpuAnimationListener(this);
		temperatureAllView = ((LinearLayout) findViewById(R.id.temperature_allview));
		temperatureText = ((TextView) findViewById(R.id.temperature_text));
		temperatureLayout = ((LinearLayout) findViewById(R.id.temperature_layout));
		overheatedText = ((TextView) findViewById(R.id.temperature_overheated_text));
		appIconListView = ((AppIconListView) findViewById(R.id.run_app_backview));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start_cool_cpu) {
			// processItems comes from the last onResult. That same list is shown by the icon view,
			// so the icons animated away are the apps being killed.
			CpuCoolManager.getInstance().scheduleKill(this.processItems);
			appIconListView.playAnimation(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					pullToRefreshText.setText(R.string.killing_apps_cooldown_cpu);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (appIconListView != null) {
						appIconListView.setVisibility(View.GONE);
					}
					if (coolButton != null) {
						coolButton.setVisibility(View.GONE);
					}
					if (dissLayout != null) {
						dissLayout.setVisibility(View.INVISIBLE);
					}
				}
			});
			coolButton.setEnabled(false);
			// Two 200 ms half-flips chained by before(). At 90 degrees the panel is edge-on, so
			// the temperature hides and the status changes to ROTATE without being seen. The
			// second half turns it back and switches to COOLING.
			ObjectAnimator pa = ObjectAnimator.ofFloat(cpuAnimatorLayout, "rotationY",
					new float[] { 0.0F, 90.0F });
			ObjectAnimator pa2 = ObjectAnimator.ofFloat(cpuAnimatorLayout, "rotationY",
					new float[] { 90.0F, 0.0F });
			pa.setDuration(200L);
			pa2.setDuration(200L);
			pa.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
					temperatureAllView.setVisibility(View.GONE);
					CpuCoolActivity.this.cpuAnimatorView.setStatus(CpuAnimatorView.Status.ROTATE);
				}
			});
			pa2.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
					cpuAnimatorView.setStatus(CpuAnimatorView.Status.COOLING);
				}
			});
			com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
			animatorSet.play(pa).before(pa2);
			animatorSet.start();
			LandingPageStats.reportBottomClick(this, SceneType.CPU_COOLER);
			// Turns the resume timestamp into elapsed time. Zeroing it afterwards stops onStop
			// from reporting the same stay again.
			this.stayTime = (System.currentTimeMillis() - this.stayTime);
			LandingPageStats.reportLiveTime(this, SceneType.CPU_COOLER, this.stayTime);

			this.stayTime = 0L;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.stayTime = System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Skips reporting when the result page is already shown or the stay was already reported
		// on click.
		if (!ResultPage.isResultPageShown(this) && this.stayTime != 0L) {
			this.stayTime = (System.currentTimeMillis() - this.stayTime);
			LandingPageStats.reportLiveTime(this, SceneType.CPU_COOLER, this.stayTime);
			this.stayTime = 0L;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CpuCoolManager.getInstance().removeListener(this);
	}

	@Override
	public void onResult(CoolResult result) {
		this.processItems = result.getProcesses();
		this.appIconListView.setAppsIcons(this.processItems);
		// The freed amount is displayed as the temperature. With the threshold at 5, a value of
		// 4.9 reads as normal and 5.0 as overheated.
		double temperature = result.getFreedAmount();
		Float tmp = new Float(temperature);
		boolean isOverheated = tmp.floatValue() >= overheatThreshold;

		CpuCoolActivity.this.cpuAnimatorView.setOverHeated(isOverheated);
		CpuCoolActivity.this.cpuAnimatorView.setStatus(CpuAnimatorView.Status.SCAN_END);
		CpuCoolActivity.this.pullToRefreshText.setText(Html.fromHtml(CpuCoolActivity.this.getString(
				R.string.running_apps_heatingup_cpu,
				new Object[] { Integer.valueOf(CpuCoolActivity.this.processItems.size()) })));
		// intValue truncates, so 47.8 is shown as "47".
		CpuCoolActivity.this.temperatureText.setText("" + tmp.intValue());
		if (isOverheated)
			CpuCoolActivity.this.overheatedText.setText(R.string.cpu_temperature_state_overheated_msg);
		else
			CpuCoolActivity.this.overheatedText.setText(R.string.cpu_temperature_state_normal_msg);
	}

	@Override
	public void onUsageUpdated(double temperature, double variation) {
		// Intent values win when their integer part is non-zero. For example, cpuTemp 0.4
		// truncates to 0, so variation is used. coolCount kept here is what the result page later
		// receives.
		int cooledTemp = (int) this.cpuTemp == 0 ? (int) variation : (int) this.cpuTemp;
		int coolCount = (int) this.optimizedCpuTemp == 0 ? (int) temperature : (int) this.optimizedCpuTemp;
		this.coolCount = coolCount;
		CpuCoolPrefs.saveCoolTime(System.currentTimeMillis());
		CpuCoolPrefs.saveCoolTemp(cooledTemp);
		CpuCoolPrefs.saveCoolTempDrop(coolCount);
		// Tells the animator that cooling data is stored, which lets its cooling sequence reach
		// the finish callback.
		cpuAnimatorView.setCoolDownFinished(true);
	}

	@Override
	public void onBackPressed() {
		// Unregisters before finishing, so no scan callbacks reach a closing activity.
		CpuCoolManager.getInstance().removeListener(this);
		if (!backReported) {
			LandingPageStats.reportBackClick(this, SceneType.CPU_COOLER);
			backReported = true;
		}
		finish();
	}

	private int coolCount;
	private TextView overheatedText;
	private GridView appIconGrid;

	/**
	 * Fades the temperature in over 200 ms. When that ends, the overheated message fades in and
	 * slides up from 100 px over another 200 ms. Only after that is the cool button enabled, so a
	 * click always follows shown results.
	 */
	private void animateTemperatureIn() {
		com.nineoldandroids.view.ViewHelper.setAlpha(temperatureLayout, 0.0F);
		temperatureLayout.setVisibility(View.VISIBLE);
		ValueAnimator animator = ObjectAnimator.ofFloat(temperatureLayout, "alpha", new float[] { 0.0F, 1.0F });
		animator.setDuration(200L);
		final com.nineoldandroids.animation.AnimatorSet overheatedAnimSet = new com.nineoldandroids.animation.AnimatorSet();
		com.nineoldandroids.view.ViewHelper.setAlpha(overheatedText, 0.0F);
		overheatedText.setVisibility(View.VISIBLE);
		ValueAnimator fAnim1 = ObjectAnimator.ofFloat(overheatedText, "alpha", new float[] { 0.0F, 1.0F });
		fAnim1.setDuration(200L);
		ValueAnimator fAnim2 = ObjectAnimator.ofFloat(overheatedText, "translationY", new float[] { 100.0F,
				0.0F });
		fAnim2.setDuration(200L);
		overheatedAnimSet.playTogether(fAnim1, fAnim2);
		animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
				overheatedAnimSet.start();
			}
		});
		overheatedAnimSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
				coolButton.setEnabled(true);
			}
		});
		animator.start();
	}

	private void showResultPage() {
		final SceneType sType = SceneType.CPU_COOLER;
		// The multi entrance passes only its provider. The single entrance
		// passes icon, background, cool count and scene name in the arguments.
		if (EntranceType.INNER_MULTI == entranceType) {
			ResultPage.MetaDataProvider mdp = new ResultPage.MetaDataProvider(sType.key, EntranceType.INNER_MULTI);
			ResultPage.createBuilder(this)
					.setContainerId(R.id.result_page)
					.setProvider(mdp).willShowIn();
		} else {
			Bundle args = new Bundle();
			args.putInt("icon", R.drawable.ds_resultpage_cup_cool_icon);
			args.putInt("bg", R.drawable.new_res_head_bg_iceberg);
			args.putInt("cool_count", coolCount);
			args.putString("scene", SceneType.CPU_COOLER.name());

			// A full page places the result in its own container and later clears the title
			// instead of showing the suggestion title.
			boolean isFullPage = SceneConfigManager.isFullPage(this, SceneType.CPU_COOLER);
			ResultPage.MetaDataProvider mdp = new ResultPage.MetaDataProvider(sType.key, EntranceType.INNER_SINGLE);
			ResultPage.createBuilder(this)
					.setContainerId(isFullPage ? R.id.result_page_full : R.id.result_page)
					.setProvider(mdp)
					.setStyle(new ResultPage.StyleBuilder().setExtras(args).build()).willShowIn();
		}

		// A 500 ms fade-out hides the scan content, sets the title to 13 on a full page or 12
		// otherwise, then calls ResultPage.showResultPage.
		Animation anim = new AlphaAnimation(1, 0);
		anim.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				contentView.setVisibility(View.GONE);
				if (SceneConfigManager.isFullPage(getApplicationContext(), SceneType.CPU_COOLER)) {
					updateTitle(13);
				} else {
					updateTitle(12);
				}
				ResultPage.showResultPage(CpuCoolActivity.this);
			}
		});
		anim.setDuration(500);
		contentView.startAnimation(anim);
	}

	@Override
	public void onCoolingFinished() {
		// Protect time forces 0 and the no-app entry forces -1. Otherwise the count stored by
		// onUsageUpdated is passed on.
		if (this.inProtectTime)
			coolCount = 0;
		else if (this.fromPhoneAddNoApp) {
			coolCount = -1;
		}
		showResultPage();
	}

	@Override
	public void onScanEndFinished() {
		animateTemperatureIn();
	}
}
