/*
 * Sets up the scene result-page module at app start and then serves its settings as static state.
 * initialize checks the config and needs the ad network context to exist already. It stores the
 * application context and the three guide ids, and hands each entrance pair to its EntranceType
 * constant. It then sets debug and report mode, starts the background scene logic for the data
 * key, and registers one EventReceiver for screen-off, package and internal reset/sync broadcasts.
 * Last, it records the app version for the feature-unlock check; until initialize runs, the
 * getters return null or zero.
 */
package com.duapps.scene;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobula.reportsdk.ReportConfig;
import com.daldato.cache.ServiceLocator;
import com.daldato.library.notify.network.NotifyNetwork;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.adunlock.AdUnlockManager;
import com.duapps.adunlock.LockedFeature;
import com.duapps.resultcard.EntranceType;
import com.duapps.scene.appinfo.ProcessLister;
import com.duapps.scene.cpucool.CpuCoolManager;
import com.duapps.util.DebugLog;
import com.duapps.util.Preconditions;

/**
 * 场景化结果页Context管理类
 */
public class SceneContextProvider {

    private static final boolean DEBUG = DebugLog.isDebug();
    private static Context appContext;
    private static boolean isDevEnv;
    private static int guideIdOne;
    private static int guideIdTwo;
    private static int guideIdThree;

    private static int appVersionCode;

    public static boolean initialize(SceneInitConfig config) {

        // A null config fails here, before validate is called on it.
        Preconditions.checkNotNull(config);

        // validate throws on a missing context or data key or on a zero inner or guide id, so
        // nothing below runs with such a config.
        config.validate();

        Log.i("internationalization", "场景化结果页SDK 2.5");

        // Without the ad network context the method throws rather than returning false.
        if (DuAdNetwork.getContext() == null) {
            throw new RuntimeException("DxToolBox SDK is not initialize");
        }

        // Storing the application context rather than the one passed in lets this static field
        // outlive an activity given as config.context. SceneNotifier reads it through getContext,
        // so it must be set before the notifier is first created below.
        appContext = config.context.getApplicationContext();
        isDevEnv = config.devMode;
        guideIdOne = config.guideIdOneValue;
        guideIdTwo = config.guideIdTwoValue;
        guideIdThree = config.guideIdThreeValue;

        // Each entrance type takes its first value as the result sid and its second as the
        // ad-unlock sid.
        EntranceType.INNER_MULTI.setResultSid(config.innerMultiFirst);
        EntranceType.INNER_MULTI.setAdUnlockSid(config.innerMultiSecond);
        EntranceType.INNER_SINGLE.setResultSid(config.innerSingleFirst);
        EntranceType.INNER_SINGLE.setAdUnlockSid(config.innerSingleSecond);
        EntranceType.OUTER_SCENE.setResultSid(config.outerSceneFirst);
        EntranceType.OUTER_SCENE.setAdUnlockSid(config.outerSceneSecond);
        EntranceType.OUTER_FUNC.setResultSid(config.outerFuncFirst);
        EntranceType.OUTER_FUNC.setAdUnlockSid(config.outerFuncSecond);
        // Debug logging and the report environment both follow devMode: true selects "dev", false
        // "prod".
        DebugLog.setDebug(isDevEnv);
        ReportConfig.setEnv(isDevEnv ? "dev" : "prod");
        NotifyNetwork.init();
        // Stamped on every call, so a repeated initialize moves the init time forward.
        SceneHistory.setInitTime(appContext, System.currentTimeMillis());
        // 初始化场景化后台部分相关代码
        if (!TextUtils.isEmpty(config.dataKey)) {
            // getInstance creates the SceneNotifier singleton here, and its constructor reads
            // appContext, which is why the context is stored first.
            SceneNotifier.getInstance().init(appContext);
            //设置AppKey
            SceneConfigManager.setAppKey(config.dataKey);
        }

        ServiceLocator.init(appContext);
        CpuCoolManager.getInstance().init();

        // 初始化广播接收器
        EventReceiver receiver = new EventReceiver();
        // 接收 ScreenOff 广播
        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        appContext.registerReceiver(receiver, screenStateFilter);

        // 监听应用包变化消息
        IntentFilter packageFilter = new IntentFilter();
        // Package broadcasts carry a "package:" data URI, so the filter matches them only with
        // this scheme.
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        appContext.registerReceiver(receiver, packageFilter);

        // 内部广播,重置及同步DuScene
        IntentFilter innerFilter = new IntentFilter("duscene.action.reset");
        innerFilter.addAction("duscene.action.sync");
        appContext.registerReceiver(receiver, innerFilter);

        ProcessLister.loadProcessWhiteList(appContext);
        ProcessLister.loadSystemWhiteList(appContext);

        // If the lookup fails, appVersionCode keeps its earlier value, which is 0 on the first
        // call.
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 解锁功能部分：若为低版本升级上来且功能未解锁，则刷新；之后记录当前版本号
        int cachedVersion = AdUnlockManager.getVersionCode(appContext);
        if (cachedVersion != 0 && cachedVersion < appVersionCode && !LockedFeature.AUTO_KILL_APP.isUnlocked()) {
            AdUnlockManager.refreshFeatures(appContext);
        }
        // Written after the comparison so that the next start compares against this run's version.
        AdUnlockManager.setVersionCode(appContext, appVersionCode);

        // Every path either returns true or throws, so failures show up as exceptions.
        return true;
    }

    public static Context getContext() {
        return appContext;
    }

    public static int getGuideIdOne() {
        return guideIdOne;
    }

    public static int getGuideIdTwo() {
        return guideIdTwo;
    }

    public static int getGuideIdThree() {
        return guideIdThree;
    }

    /** 更新设置，值变化时重新初始化场景化逻辑 */
    public static void updateDevSetting(Boolean dev) {
        // Only a real change of the stored setting writes it and rebuilds the scene setup; an
        // equal value does nothing.
        if (!SceneHistory.getDevSetting(getContext()).equals(dev)) {
            SceneHistory.setDevSetting(getContext(), dev);
            // notify scene data changed
            SceneNotifier.getInstance().reloadOnConfigChange();
        }
    }

    /**
     * Holds init values in public fields that the caller fills before initialize; only context is
     * fixed at construction.
     */
    public static class SceneInitConfig {
        public final Context context;

        public String dataKey;
        public boolean devMode = false;

        public int guideIdOneValue;
        public int guideIdTwoValue;
        public int guideIdThreeValue;

        public int innerMultiFirst;
        public int innerMultiSecond;
        public int innerSingleFirst;
        public int innerSingleSecond;
        public int outerSceneFirst;
        public int outerSceneSecond;
        public int outerFuncFirst;
        public int outerFuncSecond;

        public SceneInitConfig(Context context) {
            this.context = context;
        }

        /**
         * Zero is rejected only for the four INNER_* ids and the three guide ids. Negative
         * values, the OUTER_* ids and devMode are not checked.
         */
        void validate() {
            Preconditions.checkNotNull(this.context);
            Preconditions.checkArgument(!TextUtils.isEmpty(this.dataKey));
            Preconditions.checkArgument(0 != innerMultiFirst);
            Preconditions.checkArgument(0 != innerMultiSecond);
            Preconditions.checkArgument(0 != innerSingleFirst);
            Preconditions.checkArgument(0 != innerSingleSecond);
            Preconditions.checkArgument(0 != guideIdOneValue);
            Preconditions.checkArgument(0 != guideIdTwoValue);
            Preconditions.checkArgument(0 != guideIdThreeValue);
        }
    }

}
