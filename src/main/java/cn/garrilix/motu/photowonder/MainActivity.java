/*
 * Runs the app's home screen. On creation it records analytics, resets the launcher icon, preloads
 * several ads, starts a notification service and fills the banner slot with either a blurred photo
 * entry or a banner ad. The listeners set up in initViews send taps to the filter camera, the
 * image picker, a trigger ad page or an external collage app. The blurred entry works as a small
 * state machine: holding the picture for one second fades it to 0.8 alpha and opens a deblurring
 * view in deblurContainer. A non-null deblurContainer marks that view as open, and closing it or
 * pressing back clears the field and rebuilds the entry. isResumed decides whether a loaded enter
 * ad may start its activity.
 */
package cn.garrilix.motu.photowonder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garrilix.camera.FilterNotificationService;
import cn.garrilix.gpucamera.ActivityGPUCamera;
import cn.garrilix.lib.CameraUtils;
import cn.garrilix.motu.ad.blurredPic.BlurredPicPrefs;
import cn.garrilix.motu.ad.blurredPic.BlurredPicManager;
import cn.garrilix.motu.ad.blurredPic.DeblurringAdController;
import cn.garrilix.motu.ad.blurredPic.DeblurringView;
import cn.garrilix.motu.ad.card.PopCollageCardView;
import cn.garrilix.motu.ad.enter.EnterAdActivity;
import cn.garrilix.motu.ad.enter.EnterAdController;
import cn.garrilix.motu.ad.exitad.ExitAdManager;
import cn.garrilix.motu.ad.mainbanner.MainBannerAdCardView;
import cn.garrilix.motu.ad.mainbanner.MainBannerAdLoader;
import cn.garrilix.motu.ad.savead.SaveAdController;
import cn.garrilix.motu.alarm.AlarmNotifier;
import cn.garrilix.motu.dailog.FilterCameraDialog;
import cn.garrilix.motu.feature.FeatureFlags;
import cn.garrilix.motu.iconchange.IconChangeAlarm;
import cn.garrilix.motu.iconchange.IconChangeConfig;
import cn.garrilix.motu.iconchange.IconComponentSwitcher;
import cn.garrilix.motu.iconchange.LauncherIconUpdater;
import cn.garrilix.motu.lockscreen.guide.LockScreenGuideHelper;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.promo.PromoManager;
import cn.garrilix.motu.resultpage.ad.ADCardControllerCache;
import cn.garrilix.motu.action.thread.TaskExecutor;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.utils.AppUtils;
import cn.garrilix.motu.utils.BitmapUtils;
import cn.garrilix.motu.utils.Logger;
import cn.garrilix.motu.utils.NetUtils;
import cn.garrilix.motu.utils.StackBlur;
import cn.garrilix.motu.view.FontTextView;
import cn.garrilix.motu.view.ForegroundRoundImageView;
import cn.garrilix.motu.view.PopMenuView;
import cn.garrilix.motu.view.RoundImageView;

import com.daldato.outerads.OuterAdsManager;
import com.daldato.outerads.ad.trigger.TriggerAdActivity;
import com.daldato.outerads.ad.trigger.TriggerButtonStyle;
import com.duapps.stats.GuideStats;
import com.duapps.ad.AdError2;
import com.duapps.ad.AdListener;
import com.duapps.ad.AdLoader;
import com.duapps.resultcard.ui.CardUtils;
import com.photo.beautycamera.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdListener so this activity can itself handle the onError, onAdLoaded and onClick
 * callbacks for the enter ad.
 */
public class MainActivity extends BaseActivity implements AdListener {
    private ImageView menuButton;
    private PopMenuView menuView;

    private View triggerView;
    private ImageView giftBox;
    /**
     * Stays true until the first onStart, so the shake is skipped on the first start and runs on
     * each later start while the trigger is visible.
     */
    private boolean firstStart = true;
    private ObjectAnimator shakeAnimator;
    /**
     * The two translationX extremes, in pixels, that the trigger view swings between during the
     * shake.
     */
    private float shakeMin = -10;
    private float shakeMax = 10;
    /**
     * Time of the last accepted trigger tap; any tap within 2000 ms of it is ignored.
     */
    private long lastTriggerTime = 0;
    private FrameLayout mainBanner;

    private LinearLayout collageLayout;
    /**
     * Set in onStart and onResume and cleared in onPause; onAdLoaded opens the enter ad only while
     * this is true.
     */
    private boolean isResumed = false;

    private ForegroundRoundImageView blurredClickImage;
    private RoundImageView blurredImage;

    private TextView longPressGuide;
    private TextView blurredTint;
    private RoundImageView mainBannerShadow;

    /**
     * Non-null only while the deblurring view is on screen; onBackPressed and the close callback
     * treat it as the open flag.
     */
    private FrameLayout deblurContainer;

    /**
     * Lets a promo take the place of the exit toast at most once for each instance of this
     * activity.
     */
    private boolean exitHintShown = false;

    /**
     * 启动方法
     */
    public static void start(Context context) {
        Logger.e("MainActivity", "Splash start main activity");
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Because it is static, the back-press time outlives this instance and is shared by every
     * MainActivity.
     */
    public static long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the default icon is restored before any other setup.
        if (IconComponentSwitcher.getInstance().isRedTipIconEnabled()) {
            //当图标为红点图标的时候，切换回原始图标。
            IconComponentSwitcher.getInstance().enableDefaultIcon();
        }
        super.onCreate(savedInstanceState);
        JSONObject data = new JSONObject();
        try {
            data.put("page", "page_main");
            data.put("net_state", NetUtils.getNetworkState(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(this).reportEvent("show", data);

        setContentView(R.layout.activity_main);
        initViews();

        // Both preloads start here, so the save page and result page can use ads fetched while the
        // user is still on this screen.
        SaveAdController.getInstance().preloadAd();//保存页广告请求
        ADCardControllerCache.getController(AppKeys.EventIds.eventIdResultAd).fill();//结果页广告请求

        reportStartStats();
        Analytics.getInstance(this).reportLaunch();

        //红点图标预加载
        IconChangeAlarm.onAppStart();
        // The icon update is handed to TaskExecutor instead of running inline in onCreate.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LauncherIconUpdater.updateIcon(MainActivity.this.getApplicationContext(), R.mipmap.ic_launcher);
            }
        });

        // Both branches report the same "icon" event and differ only in the have_red_tip value.
        if (IconChangeConfig.isIconRed()) {
            //有红点
            JSONObject obj = new JSONObject();
            try {
                obj.put("have_red_tip", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(this).reportEvent("icon", obj);
        } else {
            //无红点
            JSONObject obj = new JSONObject();
            try {
                obj.put("have_red_tip", "false");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(this).reportEvent("icon", obj);
        }

        startFilterService();

        // Also called from onNewIntent, so a notification tap is counted whether it creates the
        // activity or reuses it.
        handleIntent(getIntent());

        PromoManager.getInstance();
        ExitAdManager.getInstance().fill();

        loadBlurredEntry();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isResumed = true;
        // Shakes the trigger with no delay on every start except the first.
        if (triggerView.getVisibility() == View.VISIBLE && !firstStart) {
            startShakeAnimation(triggerView, 0);
        } else {
            firstStart = false;
        }

        // Skipped when the launch came from a splash ad click; otherwise this activity, which
        // implements AdListener, is passed to the enter ad load.
        if (!getIntent().getBooleanExtra("splash_ad_click_key", false)) {
            EnterAdController con = EnterAdController.getInstance();
            con.loadAd(this);
        }

        // Shows the empty collage card first, so the slot is never blank; loadCollageAd replaces
        // it if an ad loads and shows it again if the load fails.
        showEmptyCollage();
        loadCollageAd();

        Analytics.getInstance(this).reportAction("show","mg_pop_show");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        AlarmNotifier.cancelNotification();

        AppUtils.isAppInstalled(this,"com.pic.collagemaster");

        Analytics.getInstance(getApplicationContext()).reportActive( 1);

        // A guide-shown stat is reported for each of the two packages that is not installed.
        if(!AppUtils.isAppInstalled(this,"com.pic.collagemaster")) {
            GuideStats.reportGuideShown(this,"com.pic.collagemaster",AppKeys.EventIds.eventIdCollageMaster,"collagemasterin");
        }

        if(!AppUtils.isAppInstalled(this,"com.pic.popcollage")) {
            GuideStats.reportGuideShown(this,"com.pic.popcollage",AppKeys.EventIds.eventIdPopCollage,"popcollagein");
        }

        // The lock screen guide over the home screen, within its config's limits.
        LockScreenGuideHelper.showLockScreenGuide(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the splash check in onStart, see the
        // newest intent instead of the one that first created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Only the two alarm sources report a notification-click action, with different labels;
        // any other or missing extra_from reports nothing.
        if ("alarm_notify".equals(intent.getStringExtra("extra_from"))) {
            Analytics.getInstance(PhotoWonderApplication.getInstance()).reportAction("n_c", "anc");
        }
        else if ("alarm_notify_float".equals(intent.getStringExtra("extra_from"))) {
            Analytics.getInstance(PhotoWonderApplication.getInstance()).reportAction("n_c", "anfc");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 初始化所有组件
     */
    private void initViews() {
        menuView = (PopMenuView) findViewById(R.id.menu_view);
        mainBanner = (FrameLayout) findViewById(R.id.main_banner);
        menuButton = (ImageView) findViewById(R.id.menu);

        FontTextView txt = (FontTextView) findViewById(R.id.txt_beauty_camera);
        txt.setFontType(4);

        txt = (FontTextView) findViewById(R.id.txt_effects);
        txt.setFontType(4);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu between VISIBLE and GONE, and rebuilds it in both directions.
                int isVisible = (menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                menuView.setVisibility(isVisible);
                menuView.rebuildMenu();
            }
        });

        findViewById(R.id.llyt_takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconChangeConfig.setButton(false);

                JSONObject obj = new JSONObject();
                try {
                    obj.put("page", "page_main");
                    obj.put("btn", "filter_camera");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics.getInstance(MainActivity.this).reportEvent("click", obj);

                openFilterCamera(MainActivity.this);
            }
        });

        findViewById(R.id.effects_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("page", "page_main");
                    obj.put("btn", "filter_pic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics.getInstance(MainActivity.this).reportEvent("click", obj);

                Intent intent = new Intent(MainActivity.this, ImagePickerActivity.class);
                intent.putExtra("is_from", "from_main");
                startActivity(intent);
            }
        });

        triggerView = (View) findViewById(R.id.trigger);
        giftBox = (ImageView) findViewById(R.id.gift_box);
        triggerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = System.currentTimeMillis();
                // Debounces the trigger: with lastTriggerTime at 10000, a tap at 11500 is ignored
                // because the gap of 1500 is not over 2000, while a tap at 12001 is accepted and
                // becomes the new reference.
                if (clickTime - lastTriggerTime > 2000) {
                    lastTriggerTime = clickTime;
                    // Resets today's trigger show count to 0 and sets the button style before the
                    // trigger ad page opens.
                    AppPrefs.setTriggerTodayShowNum(0);
                    TriggerButtonStyle.ButtonStyleBuilder builder = new TriggerButtonStyle.ButtonStyleBuilder();
                    builder.setBackgroundColor(R.color.ad_trigger_btn_color)
                    .setCornerRadius(R.dimen.trigger_btn_radius)
                    .setTextColor(R.color.ad_trigger_btn_text_color);
                    OuterAdsManager.getInstance().setTriggerButtonStyle(builder.build());
                    startActivity(new Intent(MainActivity.this, TriggerAdActivity.class));

                    Analytics.getInstance(MainActivity.this).reportAction("mt_cat", "mt_clc");
                }
            }
        });

        findViewById(R.id.photo_collage_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstalled = AppUtils.isAppInstalled(MainActivity.this,"com.pic.collagemaster");

                boolean isNetWork = NetUtils.isNetworkAvailable(getBaseContext());

                String tjst = "";

                // The stats label ends in "op" when the collage app is installed and in "in" when
                // it is not, and is used by every report below.
                if(isInstalled) {
                     tjst = "collagemasterop";
                }else{
                    tjst = "collagemasterin";
                }

                if(isInstalled) {
                    // Any exception from launching the installed app is swallowed, so the tap then
                    // does nothing except report stats.
                    try {
                        AppUtils.launchApp(MainActivity.this,"com.pic.collagemaster");
                    }catch (Exception e){

                    }

                }else{
                    // Without a network only a toast is shown, but the guide click below is still
                    // reported in both cases.
                    if(isNetWork) {
                        CardUtils.openStoreListing(MainActivity.this, "com.pic.collagemaster", "duscene", "a");

                        CardUtils.saveClickTimestamp(MainActivity.this,"com.pic.collagemaster",System.currentTimeMillis());


                        CardUtils.saveClickSource(MainActivity.this,"com.pic.collagemaster", tjst);
                        CardUtils.saveGuideId(MainActivity.this,"com.pic.collagemaster", AppKeys.EventIds.eventIdCollageMaster);
                        CardUtils.saveClickEntry(MainActivity.this,"com.pic.collagemaster", "main_grid_collage");
                    }else{
                        Toast.makeText(MainActivity.this,R.string.ds_ad_nonetwork_message,Toast.LENGTH_SHORT).show();
                    }

                    GuideStats.reportGuideClick(MainActivity.this,"com.pic.collagemaster", AppKeys.EventIds.eventIdCollageMaster, tjst);
                }



                // This click event and the scene report are sent on every tap, whether or not the
                // app is installed.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("page", "page_main");
                    obj.put("btn", "filter_grid_belt");
                    Analytics.getInstance(MainActivity.this).reportEvent("click", obj);
                } catch (JSONException e) {
                }

                com.duapps.stats.SceneReport.reportGuideClick("com.pic.collagemaster",AppKeys.EventIds.eventIdCollageMaster,"",tjst);
            }
        });


        collageLayout = (LinearLayout) findViewById(R.id.collage_layout);

        longPressGuide = (TextView) findViewById(R.id.long_press_guide);
        blurredTint = (TextView) findViewById(R.id.blurred_pic_tint);

        // Inflated with mainBanner as the parent but not attached to it, so the banner's layout
        // params apply; loadBlurredEntry adds these views to mainBanner later.
        blurredClickImage = (ForegroundRoundImageView) LayoutInflater.from(this).inflate(R.layout.startpage_blurred_click_layout, mainBanner, false);
        blurredImage = (RoundImageView) LayoutInflater.from(this).inflate(R.layout.startpage_blurred_layout, mainBanner, false);

        mainBannerShadow = (RoundImageView) findViewById(R.id.main_banner_shadow);
    }

    /**
     * 打开本地相机
     */
    private void openFilterCamera(Context context) {

        // With the feature disabled, a dialog is shown instead; the cast assumes the context is an
        // Activity.
        if (!FeatureFlags.isEnabled()) {
            FilterCameraDialog.newInstance().show((((Activity)context).getFragmentManager()), "");
            return;
        }

        Activity act = null;

        if(context instanceof Activity) {
            act = (Activity)context;
        }

        // The GPU camera launches only when the context is an Activity, the config string is
        // "true", the SDK is Froyo or newer and the camera type is 2; otherwise the tap opens
        // nothing.
        if (act != null && context.getString(R.string.conf_is_open_filter_camera).equalsIgnoreCase("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                && CameraUtils.getCameraType() == 2) {
            ActivityGPUCamera.launch(this, 0);
        }

    }

    @Override
    public void onError(AdLoader adloader, AdError2 error) {
        Logger.e("MainActivity","首页弹框广告 no ad");
        JSONObject obj = new JSONObject();
        try {
            obj.put("error_code","error5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(this).reportEventImmediately("enter_ad_error",obj);
    }

    @Override
    public void onAdLoaded(AdLoader adloader) {
        // Ignores a load that finishes after the activity is finishing or destroyed; isDestroyed
        // is checked only on API 17 and above, where it exists.
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        // An ad that loads while the activity is paused is dropped and does not start
        // EnterAdActivity.
        if (isResumed) {
            Intent intent = new Intent(MainActivity.this, EnterAdActivity.class);
            startActivity(intent);
        }
    }

    private void loadMainBanner() {
        MainBannerAdLoader loader = new MainBannerAdLoader();
        loader.loadAd(new AdListener() {
            @Override
            public void onError(AdLoader adloader, AdError2 error) {
                Analytics.getInstance(MainActivity.this).reportAction("mb_ad_error","pull");
            }

            @Override
            public void onAdLoaded(AdLoader adloader) {
                // Old views are cleared first, so each successful load replaces the banner instead
                // of stacking another card.
                mainBanner.removeAllViews();
                MainBannerAdCardView view = new MainBannerAdCardView(MainActivity.this, adloader.getCachedAd());
                mainBanner.addView(view);
            }

            @Override
            public void onClick(AdLoader adloader) {
            }

        });
    }

    @Override
    public void onClick(AdLoader adloader) {

    }

    private void reportStartStats() {
        boolean isNetworkAvailable = NetUtils.isNetworkAvailable(this);

        if (isNetworkAvailable) {
        }

        Analytics.getInstance(this).reportAction("mt_sfk","mt_nu");
    }

    private void startShakeAnimation(View view, long delay) {
        // Fifteen keyframes: 0, then thirteen alternating swings of -10 and 10, then back to 0,
        // all within 1000 ms; AccelerateInterpolator makes the swings speed up toward the end.
        shakeAnimator = ObjectAnimator.ofFloat(view,"translationX",0f, shakeMin, shakeMax, shakeMin, shakeMax, shakeMin, shakeMax, shakeMin, shakeMax, shakeMin, shakeMax, shakeMin,
                shakeMax, shakeMin, 0f);

        shakeAnimator.setDuration(1000);
        shakeAnimator.setStartDelay(delay);
        shakeAnimator.setInterpolator(new AccelerateInterpolator());
        shakeAnimator.start();
    }

    private void loadCollageAd() {
        cn.garrilix.motu.ad.card.AdLoader loader = new cn.garrilix.motu.ad.card.AdLoader();
        loader.loadAd(new AdListener() {

            @Override
            public void onError(AdLoader adloader, AdError2 error) {
                Analytics.getInstance(MainActivity.this).reportAction("mg_ad_fail","pull_error");
                showEmptyCollage();
            }

            @Override
            public void onAdLoaded(AdLoader adloader) {
                final PopCollageCardView view = new PopCollageCardView(MainActivity.this, adloader.getCachedAd());
                // Raises the ad tag above the card's other children so it stays visible.
                view.adTagView.bringToFront();
                view.trackEvent("mg_ad_show");
                collageLayout.removeAllViews();
                collageLayout.addView(view);
                view.showCard();
                view.setDXClickListener(new com.duapps.resultcard.adbase.CardClickListener() {
                    @Override
                    public void onCardClick() {
                        view.trackEvent("mg_ad_click");

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("page", "page_main");
                            obj.put("btn", "filter_ad");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Analytics.getInstance(MainActivity.this).reportEvent("click", obj);
                    }
                });


            }

            @Override
            public void onClick(AdLoader adloader) {
            }
        });

    }

    private void showEmptyCollage() {
        PopCollageCardView view = new PopCollageCardView(this);
        collageLayout.removeAllViews();
        collageLayout.addView(view);
    }


    @Override
    public void onBackPressed() {
        // A back press first closes an open deblurring view and rebuilds the blurred entry, and
        // does not count toward exiting.
        if (deblurContainer != null) {
            deblurContainer.removeAllViews();
            deblurContainer = null;
            loadBlurredEntry();
        } else {
            long t = System.currentTimeMillis();
            // Exit needs two presses within 2000 ms: a press at 5000 shows the hint, a press at
            // 6500 finishes, while a press at 7100 would only show the hint again.
            if (t - lastBackPressTime > 2000) {
                lastBackPressTime = t;
                if ( !exitHintShown) {
                    exitHintShown = true;

                    // If a promo shows, the toast is skipped; lastBackPressTime is already
                    // updated, so a second press within 2000 ms still exits.
                    if (PromoManager.getInstance().showFirstAvailable(this)) {
                        return;
                    }
                }
                Toast.makeText(this, getString(R.string.tap_again_to_exit), Toast.LENGTH_SHORT).show();
            } else {
                // Notifies the icon alarm before finish() so exit handling runs only on a real
                // exit.
                IconChangeAlarm.onAppExit();
                finish();
            }
        }

    }

    private void startFilterService() {
        startService(new Intent(this, FilterNotificationService.class));
    }

    @Override
    protected String getPageName() {
        return "page_main";
    }


    private void updateBlurredHint() {
        mainBannerShadow.setVisibility(View.VISIBLE);
        // When shouldShow allows it, the long-press guide replaces the tint text and the showing
        // is counted; otherwise only the tint text is visible.
        if (BlurredPicPrefs.shouldShow()) {
            longPressGuide.setVisibility(View.VISIBLE);
            blurredTint.setVisibility(View.GONE);

            BlurredPicPrefs.incrementShowTimes();
        } else {
            blurredTint.setVisibility(View.VISIBLE);
            longPressGuide.setVisibility(View.GONE);
        }
    }


    private void loadBlurredEntry() {
        // The blur switch depends on whether the user is organic; when it is off, the banner ad is
        // loaded instead.
        boolean enabled = BlurredPicPrefs.getBlurSwitch(AppPrefs.isOrganUser());
        if (enabled) {
            Bitmap bmp = BlurredPicManager.getInstance().loadNextBitmap();
            // With no bitmap available, the slot falls back to the banner ad.
            if (bmp == null) {
                loadMainBanner();

            } else {
                // The sharp original goes in the lower view and the radius-60 blurred copy in the
                // upper view; the shadow is a grayscale copy of the blurred bitmap.
                final Bitmap blurredBmp = StackBlur.blur(bmp, 60);

                blurredImage.setRectAdius(getResources().getDimensionPixelOffset(R.dimen.start_page_pic_adius));
                blurredImage.setImageBitmap(bmp);

                blurredClickImage.setRectAdius(getResources().getDimensionPixelOffset(R.dimen.start_page_pic_adius));
                blurredClickImage.setImageBitmap(blurredBmp);

                mainBannerShadow.setRectAdius(getResources().getDimensionPixelOffset(R.dimen.start_page_pic_adius));
                mainBannerShadow.setImageBitmap(BitmapUtils.toGrayscale(blurredBmp));


                // blurredImage is added first, so blurredClickImage draws above it, and lowering
                // the top view's alpha reveals the sharp picture underneath.
                mainBanner.removeAllViews();
                mainBanner.addView(blurredImage);
                mainBanner.addView(blurredClickImage);

                updateBlurredHint();


                // Fades the blurred overlay from 1.0 to 0.8 over 1000 ms while the finger is held
                // down.
                final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.8f);
                fadeAnimator.setDuration(1000);
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (Float) animation.getAnimatedValue();
                        blurredClickImage.setAlpha(alpha);

                        // The final frame yields 0.8f, which as a double is about 0.80000001; the
                        // gap of about 1.2e-8 is within the 1e-6 tolerance, so this branch fires
                        // once at the end of the fade.
                        if (Math.abs(alpha - 0.8) < 0.000001f) {
                            showDeblurring();
                            BlurredPicPrefs.markHadOpen();

                            // Restores full opacity so the overlay looks normal again when the
                            // entry is rebuilt.
                            blurredClickImage.setAlpha(1.0f);
                        }
                    }
                });

                blurredClickImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On touch down the deblurring ad is filled and the fade starts, with all
                        // hints hidden.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            DeblurringAdController.getInstance().fill();

                            fadeAnimator.start();
                            longPressGuide.setVisibility(View.GONE);
                            blurredTint.setVisibility(View.GONE);
                            mainBannerShadow.setVisibility(View.GONE);
                        } else if(event.getAction() == MotionEvent.ACTION_UP){
                            if (fadeAnimator.isRunning()) {
                                fadeAnimator.cancel();

                                blurredClickImage.setAlpha(1.0f);
                                updateBlurredHint();
                            }
                        }

                        // Returning false leaves the event unconsumed, so the view's own touch
                        // handling still receives it.
                        return false;
                    }
                });
            }

        } else {
            loadMainBanner();
        }
    }

    private void showDeblurring() {
        // The container is looked up again each time; setting the field here marks the deblurring
        // view as open for onBackPressed.
        deblurContainer = (FrameLayout) findViewById(R.id.deblurring_pic_container);
        deblurContainer.removeAllViews();

        DeblurringView view = new DeblurringView(this);
        view.setCallback(new DeblurringView.CloseListener() {
            @Override
            public void onClose() {
                // The null check makes a close after back has already cleared the container do
                // nothing, so the entry is not rebuilt twice.
                if (deblurContainer != null) {
                    deblurContainer.removeAllViews();
                    deblurContainer = null;
                    loadBlurredEntry();
                }
            }
        });

        deblurContainer.addView(view);
    }
}
