/*
 * Sets up the app process at start. It records the singleton and a main-thread handler, then, in
 * the main process only, runs a fixed sequence of setup steps: stats and notify, ad networks, the
 * charging screen, scene cards, outer ads, swipe, search, scheduled tasks and a repeating alarm.
 * onCreate decides the order: version state is written to AppPrefs before anything else reads it,
 * and AdTransferManager is started before the ad network and charging screen take values from it.
 * The static runDelayed and removeCallbacks post onto the handler made in onCreate. The two static
 * task objects persist across calls, so rescheduling reuses them.
 */
package cn.garrilix.motu.photowonder;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import cn.garrilix.lib.ToastUtil;
import cn.garrilix.lib.utils.DensityUtils;
import cn.garrilix.motu.DaemonService;
import cn.garrilix.motu.RemoteConfigManager;
import cn.garrilix.motu.SwitchConfigManager;
import cn.garrilix.motu.ad.blurredPic.BlurredPicManager;
import cn.garrilix.motu.ad.transfer.AdTransferManager;
import cn.garrilix.motu.filterdown.FilterDownManager;
import cn.garrilix.motu.floatnotify.FloatNotifyManager;
import cn.garrilix.motu.lockscreen.LockScreenCallback;
import cn.garrilix.motu.lockscreen.LockScreenCard;
import cn.garrilix.motu.lockscreen.LockScreenPromoCard;
import cn.garrilix.motu.lockscreen.LockScreenTipCard;
import cn.garrilix.motu.photowonder.AppKeys.AppKeyStrings;
import cn.garrilix.motu.photowonder.AppKeys.EventIds;
import cn.garrilix.motu.action.PeriodConfig;
import cn.garrilix.motu.action.thread.TaskExecutor;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.AppUtils;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.utils.BuildInfo;
import cn.garrilix.motu.utils.DeepLinkSwitch;
import cn.garrilix.motu.utils.InstallReporter;
import cn.garrilix.motu.utils.IoUtils;
import cn.garrilix.motu.utils.PlaceholderReplacer;
import cn.garrilix.motu.utils.StatsHelper;
import cn.garrilix.motu.utils.SystemUtils;

import com.daldato.dxservice.core.StatsServiceClient;
import com.daldato.library.notify.NotifyContext;
import com.daldato.lockscreen.ChargingManager;
import com.dl.shell.reflux.RefluxLibrary;
import com.dl.shell.scenerydispatcher.SceneryLibrary;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.AdConfig;
import com.photo.beautycamera.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoWonderApplication extends Application {

    /**
     * Names the system property that points the data pipe at another server (a local one for the
     * start runner and the tests).
     */
    public static final String NOTIFY_URL_PROPERTY = "photowonder.notify.url";

    /**
     * Set in onCreate before the main-process check, so getInstance returns this object in every
     * process of the app; it is null until onCreate runs.
     */
    private static PhotoWonderApplication instance;
    /**
     * Created in onCreate on the thread running it, so posted runnables run on that thread's
     * looper; calling runDelayed or removeCallbacks before onCreate would throw
     * NullPointerException.
     */
    private static Handler mainHandler;

    /**
     * delay is in milliseconds, as Handler.postDelayed expects; initOuterAds and both scheduled
     * tasks pass SystemUtils.getRemainingDelay() here.
     */
    public static void runDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public static PhotoWonderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        mainHandler = new Handler();

        // Secondary processes stop here, so SDKs, alarms and receivers are set up only in the
        // process whose name equals the package name.
        if (!isMainProcess()) {
            return;
        }

        TaskExecutor.init();

        DaemonService.startService(this);

        // Runs before the other steps, so the version code, user state and active time in AppPrefs
        // are written before anything later reads prefs.
        checkVersionUpgrade();
        initAnalytics();
        initModules();
        initSdks();

        initSceneryDispatch(this);

        DensityUtils.init(this);
        RemoteConfigManager.registerConfigListeners();
        scheduleRepeatingAlarm();

        Analytics.getInstance(this).start();
        FloatNotifyManager.getInstance().init(this);
    }

    /**
     * Gives the scenery and reflux libraries each their own data-pipe key and report ids from
     * AppKeyStrings and EventIds, both with debug off and the production environment.
     */
    private void initSceneryDispatch(Context context) {
        SceneryLibrary.SceneryOptions options = new SceneryLibrary.SceneryOptions(context);
        options.debug = false;
        options.dataPipeId = AppKeyStrings.appKeyW;
        options.callerReportSid = EventIds.eventIdZ;
        options.shellRecommendSid = EventIds.eventIdAa;
        options.env = "prod";
        SceneryLibrary.init(options);

        RefluxLibrary.RefluxOptions refluxOptions = new RefluxLibrary.RefluxOptions(context);
        refluxOptions.debug = false;
        refluxOptions.dataPipeId = AppKeyStrings.appKeyX;
        refluxOptions.sid = EventIds.eventIdAb;
        refluxOptions.env = "prod";
        RefluxLibrary.init(refluxOptions);
    }

    /**
     * Wires the charging screen: callback, ad strategy from AdTransferManager (started earlier in
     * initModules), three panels and a listener that reports entry 3 to Analytics each time the
     * screen shows. The second setDebug argument is true only in non-production builds.
     */
    private void initChargingManager() {
        // Charging SDK
        ChargingManager.setDebug(false, !BuildInfo.isProd);
        ChargingManager.getInstance(this).setCallback(new LockScreenCallback());
        ChargingManager.getInstance(this).setAdStrategy(AdTransferManager.getInstance().getScreenStrategy());
        // Panels are passed in list order: card, then tip, then promo.
        List<com.daldato.lockscreen.DismissablePanel> sceneList = new ArrayList<com.daldato.lockscreen.DismissablePanel>();
        sceneList.add(new LockScreenCard(this));
        sceneList.add(new LockScreenTipCard(this));
        sceneList.add(new LockScreenPromoCard(this));
        ChargingManager.getInstance(this).setPanels(sceneList);
        ChargingManager.getInstance(this).setScreenListener(new ChargingManager.ScreenListener() {
            @Override
            public void onShow() {
                Analytics.getInstance(PhotoWonderApplication.this).reportEntry(3);
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Starts the stats client and points it at its server URLs, configures the notify library,
     * then hands the time since install to activateManager and records a first start time for
     * outer ads.
     */
    private void initAnalytics() {
        com.daemon.keepalive.b.i(this, false);
        AppPrefs.checkPackageUpdate();
        StatsServiceClient statManager = StatsServiceClient.getInstance(instance);
        statManager.start();
        // The regex allows names starting with this package name or with com.duapps; the dots are
        // unescaped, so each matches any character.
        statManager.setReportFilter(true, getPackageName() + ".*|com.duapps.*");

        // 设置域名
        Map<String, String> map = new HashMap<>();
        map.put("feedback", "http://stats-server.example/feedback");
        map.put("token", "http://stats-server.example/api/tokens");
        map.put("data", "http://stats-server.example/api/data");
        map.put("appInfo", "http://stats-server.example/api/tokens");
        StatsServiceClient.setEnvironment("prod");
        StatsServiceClient.setServerUrls(map);
        NotifyContext.Config config = new NotifyContext.Config();
        // notify相关
        config.url = System.getProperty(NOTIFY_URL_PROPERTY, "http://notify-server.example/get");
        config.mContext = this;
        config.debug = false;
        config.pkgName = "com.photo.beautycamera";
        // Only non-production builds set the channel, to test; production leaves it unset.
        if (!BuildInfo.isProd) {
            config.channel = "test";
        }
        NotifyContext.init(config);

        // 相对用户第一次打开时的激活时间
        long activeTime = System.currentTimeMillis() - AppPrefs.getInstallTime();
        com.a.a.b activateManager = com.a.a.b.qK();
        activateManager.i(this, false);
        activateManager.C(activeTime);

        // 外部广告sdk
        com.daldato.outerads.AdPrefs.setFirstStartTime(this, System.currentTimeMillis());

        StatsHelper.init();
    }

    /**
     * Runs the module setup in a fixed order: transfer manager, ad network, charging screen,
     * emergency, scene cards, outer ads, swipe, search, then the screen-on receiver and the
     * charging label.
     */
    private void initModules() {
        AdTransferManager.getInstance().start();

        // 广告sdk
        initAdNetwork();

        // 灭屏sdk
        initChargingManager();

        initEmergency();

        initSceneCards();

        // 外部广告
        initOuterAds();

        // 侧滑
        initLazySwipe();

        // 快搜
        initSearch();

        FilterDownManager.getInstance().registerScreenOnReceiver();

        // Runs last, after initChargingManager has configured ChargingManager, so the label
        // reflects the organic flag now in AppPrefs.
        updateChargingState();
    }

    /**
     * Organic users get the app's name as the charging screen's label; non-organic users get no
     * label.
     */
    public void updateChargingState() {
        // The organic flag goes to the scene context as its dev setting, then decides whether the
        // charging label shows.
        com.duapps.scene.SceneContextProvider.updateDevSetting(AppPrefs.isOrganUser());

        if (AppPrefs.isOrganUser()) {
            ChargingManager.getInstance(this).setLockLabelEnabled(true);
            // Despite the variable name, this reads the app_name string, and that string becomes
            // the label.
            String strPrivacyUrl = getResources().getString(R.string.app_name);
            ChargingManager.getInstance(this).setLockLabel(strPrivacyUrl);
        } else {
            ChargingManager.getInstance(this).setLockLabelEnabled(false);
        }

    }

    /**
     * Registers the two scheduled tasks before toast and third-party setup, and ends by calling
     * BlurredPicManager.onDownloadResult with false.
     */
    private void initSdks() {
        scheduleLazySwipeTask();
        scheduleChargingTask();

        ToastUtil.init(this);

        initThirdParty();

        initAppModule();

        BlurredPicManager.getInstance().onDownloadResult(false);
    }

    private void initAppModule() {
        SwitchConfigManager.pushFloatSearchConfig();
    }

    /**
     * Compares the stored version (0 when none) with the installed versionCode. An upgrade from 5
     * to 6 stores 6 and user state 1. A first run (stored 0, installed 6) stores user state 0, the
     * version and the active time. The same version, or a stored value at or above the installed
     * one, writes nothing.
     */
    private void checkVersionUpgrade() {
        int oldVersion = AppPrefs.getVersionCode(0);
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int currentCode = packageInfo.versionCode;

        if (currentCode > oldVersion && oldVersion > 0) {
            AppPrefs.setVersionCode(currentCode);
            AppPrefs.setUserState(1);
        } else if (oldVersion == 0 && currentCode > 0) {
            AppPrefs.setUserState(0);
            AppPrefs.setVersionCode(currentCode);
            AppPrefs.saveActiveTime(this, System.currentTimeMillis());
        }
    }

    /**
     * Broadcasts PeriodConfig.periodAction with a wake-up 10 seconds from now and then every 12
     * hours. The same intent, request code 0 and no flags make getBroadcast return the same
     * PendingIntent on each start, so setRepeating replaces the earlier alarm instead of adding
     * one.
     */
    private void scheduleRepeatingAlarm() {
        Intent intent = new Intent(PeriodConfig.periodAction);
        // Kept to this app: a broadcast without a package reaches no manifest receiver.
        intent.setPackage(getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

        AlarmManager am = (AlarmManager) getSystemService(
                Context.ALARM_SERVICE);
        // first trigger 10 seconds from now
        long start = System.currentTimeMillis() + 10000;

        am.setRepeating(AlarmManager.RTC_WAKEUP, start,
                AlarmManager.INTERVAL_HALF_DAY, sender);
    }

    /**
     * Passes the version and local-charge flag to the ad SDK and registers an ad transfer config
     * when one exists. It then fills the ${key} placeholders in the toolbox_license.json asset and
     * passes the filled text to DuAdNetwork.aM.
     */
    public void initAdNetwork() {
        DuAdNetwork.be(BuildInfo.VERSION);
        com.duapps.ad.base.ImageLoaderHelper.getImageLoader(this);
        boolean isLocalChargeOpen = AppUtils.isLocalChargeOpen(this);
        com.duapps.ad.f.a.b.ha(this).ci(isLocalChargeOpen);

        // ad transfer
        AdTransferManager transferManager = AdTransferManager.getInstance();
        // Only when a transfer target is set; AdConfig gets the target, app, version name and
        // code, and one Signature built from the stored sign string.
        if (!TextUtils.isEmpty(transferManager.getTransTarget())) {
            DuAdNetwork.a(new AdConfig(transferManager.getTransTarget(),
                    transferManager.getTransApp(),
                    transferManager.getTransVersionName(),
                    transferManager.getTransVersionCode(),
                    new Signature[] { new Signature(transferManager.getTransSign()) }));
        }

        try {
            // An IOException from opening or reading the asset goes to the catch below and skips
            // the whole license step; the calls made earlier in this method still stand.
            String jsonStr = IoUtils.readString(getAssets().open("toolbox_license.json"));
            // Keys are placeholder names in the asset. The first group maps each ad slot name to
            // its numeric id as a string; the second maps placement-id keys to the ids
            // AdTransferManager returns for those slots.
            HashMap<String, String> valuesMap = new HashMap<String, String>();
            valuesMap.put("lockscreen", String.valueOf(EventIds.eventIdH));
            valuesMap.put("save_ad", String.valueOf(EventIds.eventIdL));
            valuesMap.put("outer_fullscreen", String.valueOf(EventIds.eventIdM));
            valuesMap.put("splash", String.valueOf(EventIds.eventIdN));
            valuesMap.put("enter_ad", String.valueOf(EventIds.eventIdK));
            valuesMap.put("fun_resultcard", String.valueOf(EventIds.eventIdI));
            valuesMap.put("swipe_big", String.valueOf(EventIds.eventIdO));
            valuesMap.put("swipe_wall", String.valueOf(EventIds.eventIdP));
            valuesMap.put("swipe_banner", String.valueOf(EventIds.eventIdQ));
            valuesMap.put("swipe_search", String.valueOf(EventIds.eventIdR));
            valuesMap.put("tcpp", String.valueOf(EventIds.eventIdJ));
            valuesMap.put("scene_s_adunlock", String.valueOf(EventIds.eventIdA));
            valuesMap.put("scene_s_big", String.valueOf(EventIds.eventIdC));
            valuesMap.put("scene_m_adunlock", String.valueOf(EventIds.eventIdB));
            valuesMap.put("scene_m_big", String.valueOf(EventIds.eventIdD));
            valuesMap.put("float_search", String.valueOf(EventIds.eventIdS));
            valuesMap.put("main_trigger", String.valueOf(EventIds.eventIdT));
            valuesMap.put("main_banner", String.valueOf(EventIds.eventIdU));
            valuesMap.put("main_grid", String.valueOf(EventIds.eventIdV));
            valuesMap.put("filter_down", String.valueOf(EventIds.eventIdW));
            valuesMap.put("exit_ad", String.valueOf(EventIds.eventIdAc));
            valuesMap.put("deblurring_ad", String.valueOf(EventIds.eventIdAd));

            // The lock-screen placement id comes from getScreenFbId; every other entry goes
            // through getFbId with the slot's id.
            valuesMap.put("fb_lockscreen_placementId",
                    transferManager.getScreenFbId());
            valuesMap.put("save_ad_placementId",
                    transferManager.getFbId(EventIds.eventIdL));
            valuesMap.put("outer_fullscreen_placementId",
                    transferManager.getFbId(EventIds.eventIdM));
            valuesMap.put("splash_placementId",
                    transferManager.getFbId(EventIds.eventIdN));
            valuesMap.put("enter_ad_placementId",
                    transferManager.getFbId(EventIds.eventIdK));
            valuesMap.put("fun_resultcard_placementId",
                    transferManager.getFbId(EventIds.eventIdI));
            valuesMap.put("fb_swipe_big_placementId",
                    transferManager.getFbId(EventIds.eventIdO));
            valuesMap.put("fb_swipe_wall_placementId",
                    transferManager.getFbId(EventIds.eventIdP));
            valuesMap.put("fb_swipe_banner_placementId",
                    transferManager.getFbId(EventIds.eventIdQ));
            valuesMap.put("fb_swipe_search_placementId",
                    transferManager.getFbId(EventIds.eventIdR));
            valuesMap.put("fb_scene_s_big_placementId",
                    transferManager.getFbId(EventIds.eventIdC));
            valuesMap.put("fb_scene_m_big_placementId",
                    transferManager.getFbId(EventIds.eventIdD));
            valuesMap.put("fb_float_search_placementId",
                    transferManager.getFbId(EventIds.eventIdS));
            valuesMap.put("fb_main_trigger_placementId",
                    transferManager.getFbId(EventIds.eventIdT));
            valuesMap.put("fb_main_banner_placementId",
                    transferManager.getFbId(EventIds.eventIdU));
            valuesMap.put("fb_main_grid_placementId",
                    transferManager.getFbId(EventIds.eventIdV));
            valuesMap.put("fb_filter_down_placementId",
                    transferManager.getFbId(EventIds.eventIdW));
            valuesMap.put("fb_exit_ad_placementId",
                    transferManager.getFbId(EventIds.eventIdAc));
            valuesMap.put("fb_deblurring_ad_placementId",
                    transferManager.getFbId(EventIds.eventIdAd));

            // With delimiters ${ and }, a placeholder written ${splash} in the asset becomes the
            // string form of EventIds.eventIdN.
            String formattedJson =
                    new PlaceholderReplacer("${", "}").replace(jsonStr, valuesMap);
            DuAdNetwork.aM(this, formattedJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the emergency manager MainActivity as its activity class and appKeyD as its key, with
     * the last flag false.
     */
    private void initEmergency() {
        com.fenvevo.emergency.EmergencyManager.getInstance().init(this, MainActivity.class, AppKeyStrings.appKeyD, false);
    }

    /**
     * The inner slots map multi first/second to D/B and single first/second to C/A. initAdNetwork
     * labels these same ids scene_m_big, scene_m_adunlock, scene_s_big and scene_s_adunlock.
     */
    private void initSceneCards() {
        com.duapps.scene.SceneContextProvider.SceneInitConfig config = new com.duapps.scene.SceneContextProvider.SceneInitConfig(this);
        config.devMode = false;
        config.innerMultiFirst = EventIds.eventIdD;
        config.innerMultiSecond = EventIds.eventIdB;
        config.innerSingleFirst = EventIds.eventIdC;
        config.innerSingleSecond = EventIds.eventIdA;
        config.guideIdOneValue = EventIds.eventIdG;
        config.guideIdTwoValue = EventIds.eventIdE;
        config.guideIdThreeValue = EventIds.eventIdF;
        config.dataKey = AppKeyStrings.appKeyA;
        com.duapps.scene.SceneContextProvider.initialize(config);
    }

    private void initOuterAds() {
        com.daldato.outerads.OuterAdsManager.getInstance().init(PhotoWonderApplication.this);

        com.daldato.outerads.OuterAdsManager.getInstance().setNotificationSid(EventIds.eventIdM);
        // The organic flag is sent only after getRemainingDelay milliseconds on the main handler;
        // the trigger and splash ids below are set immediately.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                com.daldato.outerads.OuterAdsManager.getInstance()
                        .setOrganic(AppPrefs.isOrganUser());
            }
        }, SystemUtils.getRemainingDelay());
        com.daldato.outerads.OuterAdsManager.getInstance().setTriggerPid(EventIds.eventIdT);
        com.daldato.outerads.OuterAdsManager.getInstance().setSplashPid(EventIds.eventIdN);
    }

    /**
     * Starts lazy swipe in production and reports entry 3 to Analytics after each successful
     * config change, the same entry code the charging screen reports when it shows.
     */
    private void initLazySwipe() {
        com.daldato.lazyswipe.LazySwipeApp.setEnvironment("prod");
        com.daldato.lazyswipe.LazySwipeApp.start2(PhotoWonderApplication.this);
        com.daldato.lazyswipe.LazySwipeApp.getInstance().addConfigListener(new com.daldato.lazyswipe.LazySwipeApp.ConfigListener() {

            @Override
            public void onConfigChanged(boolean success) {
                if (success) {
                    Analytics.getInstance(PhotoWonderApplication.this).reportEntry(3);
                }
            }
        });
    }

    private void initSearch() {
        com.duapps.search.SearchManager.init(this);
        // The float search opens the search screen with this ad slot and source tag.
        com.duapps.search.internal.floatwindow.FloatWindowManager.getInstance(this).persistPosition(
                EventIds.eventIdS, EventIds.eventIdS + "");
    }

    /**
     * Forwards configuration changes to lazy swipe only in the main process, the only process
     * where onCreate starts it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!isMainProcess()) {
            return;
        }

        com.daldato.lazyswipe.LazySwipeApp.onConfigurationChanged(this, newConfig);
    }

    /**
     * Finds this pid among the running processes and compares its process name with the package
     * name. When the list is null or the pid is not listed, it returns true, so setup still runs.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return true;
        }

        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid) {
                return mainProcessName.equals(info.processName);
            }
        }

        return true;
    }

    /**
     * Static so a later schedule call reuses the same object; null until scheduleLazySwipeTask
     * first runs.
     */
    public static com.a.a.b.a_2 lazySwipeTask =
            null;

    public static com.a.a.b.a_2
    chargingTask = null;

    /**
     * On the first call it creates the task; on later calls it passes the existing task to
     * activateManager.b before passing it to a again. or waits the remaining delay on the main
     * handler, then enables swipe's first run only if the swipe switch is on for this user's
     * organic flag.
     */
    public void scheduleLazySwipeTask() {
        com.a.a.b activateManager = com.a.a
                .b.qK();
        if (null != lazySwipeTask) {
            activateManager.b(lazySwipeTask);
        } else {
            lazySwipeTask = new com.a.a.b.a_2() {

                @Override
                public long oq() {
                    // Converts configured hours to milliseconds; the L suffix keeps the product in
                    // long, so 48 hours gives 172,800,000.
                    return SwitchConfigManager.getSwipeProTime() * 3600000L;

                }

                @Override
                public void or() {
                    long delay = SystemUtils.getRemainingDelay();
                    runDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 触发侧滑
                            if (SwitchConfigManager.isSwipeSwitchOn(AppPrefs.isOrganUser())) {
                                com.daldato.lazyswipe.LazySwipeApp.getInstance().enableOnFirstRun();
                            }
                        }
                    }, delay);
                }

            };
        }

        activateManager.a(lazySwipeTask);
    }

    /**
     * Same reuse pattern as scheduleLazySwipeTask, timed by the lock-screen hours instead of the
     * swipe hours.
     */
    public void scheduleChargingTask() {
        com.a.a.b activate = com.a.a.b
                .qK();
        if (null != chargingTask) {
            activate.b(chargingTask);
        } else {
            chargingTask = new com.a.a.b.a_2() {

                @Override
                public long oq() {
                    return SwitchConfigManager.getLockScreenProTime() * 3600000L;
                }

                @Override
                public void or() {
                    long delay = SystemUtils.getRemainingDelay();
                    runDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 触发锁屏
                            if (!ChargingManager.getInstance(PhotoWonderApplication.getInstance()).isOpen()
                                    && SwitchConfigManager.isLockScreenSwitchOn(AppPrefs
                                    .isOrganUser())) {
                                ChargingManager.getInstance(PhotoWonderApplication.getInstance()).open();
                            }
                        }
                    }, delay);
                }
            };
        }
        activate.a(chargingTask);
    }

    /**
     * DeepLinkSwitch gates only the first SDK call; the install report runs either way.
     */
    private void initThirdParty() {
        // facebook sdk
        if (DeepLinkSwitch.isOn()) {
            com.facebook.e.iu(this);
        }

        InstallReporter.checkAndReport(this);
    }
}
