/*
 * Holds the process-wide swipe controller. start2 or start3 builds the single instance once; after
 * that getInstance returns it, and before that it throws. Callers switch the slide window on and
 * off through enableSlide and disableSlide. These delegate to FullScreenWindowManager, keep the
 * screen-off and phone-state receivers registered only while the window shows, and notify
 * SlideStateListeners. Work on trigger views and on the swipe switch is posted to a main-looper
 * Handler, so callers on any thread can request it. The switch is written through LazySwipeConfig
 * and read back through AppUsageManager's connected flag.
 */
package com.daldato.lazyswipe;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.daldato.lazyswipe.ad.extra.AdSearchConfig;
import com.daldato.lazyswipe.config.ServerConfig;
import com.daldato.lazyswipe.config.WorkerThread;
import com.daldato.lazyswipe.service.LazySwipeConfig;
import com.daldato.lazyswipe.ui.SlideSide;
import com.daldato.lazyswipe.utils.AppInfoCache;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.ImageCache;
import com.daldato.lazyswipe.utils.Logger;
import com.daldato.lazyswipe.utils.PhoneReceiver;
import com.daldato.lazyswipe.utils.ScreenBroadcastReceiver;
import com.daldato.lazyswipe.utils.StatsReporter;
import com.daldato.lazyswipe.utils.SwipeUtil;
import com.daldato.lazyswipe.utils.UsageTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * A convenient class to control the swipe UI.
 */
public class LazySwipeApp {
    private static String TAG = "DuSwipeMgr";

    private static LazySwipeApp instance;

    /**
     * The Application passed to start3, so it outlives any activity.
     */
    private Context mContext;

    private AppUsageManager settings;
    private FullScreenWindowManager swipeController;
    private Handler mainHandler;
    private UsageTracker deviceInfo;

    private ScreenBroadcastReceiver screenReceiver;
    private PhoneReceiver phoneReceiver;

    /**
     * Guards registration so each receiver is registered once and unregistered only when
     * registered; Android throws IllegalArgumentException when unregistering a receiver that is
     * not registered.
     */
    private boolean receiversRegistered;
    private IntentFilter screenFilter;
    private IntentFilter phoneFilter;

    /**
     * Notified in list order on every successful enableSlide (true) and disableSlide (false);
     * DuSwipeSettingActivity adds and removes itself here.
     */
    private List<SlideStateListener> stateListeners = new ArrayList<SlideStateListener>();
    private List<ConfigListener> configListeners = new ArrayList<ConfigListener>();

    private ImageCache imageCache;

    /**
     * Called only by start3, on its first run. It initialises the helper singletons and prepares
     * the receivers and filters, but registers nothing yet.
     */
    private LazySwipeApp(Application application) {
        mContext = application;
        settings = AppUsageManager.init(mContext);
        swipeController = new FullScreenWindowManager(mContext);
        WorkerThread.init(mContext);
        mainHandler = new Handler(Looper.getMainLooper());
        deviceInfo = UsageTracker.getInstance(mContext);
        AppInfoCache.getInstance(mContext).preload();

        screenReceiver = new ScreenBroadcastReceiver();
        phoneReceiver = new PhoneReceiver();

        screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        phoneFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    /**
     * Throws until start2 or start3 has created the instance.
     */
    public static LazySwipeApp getInstance() {
        if (instance == null) {
            throw new RuntimeException("Du Swipe not started, call onAppStart(Application) to start");
        }
        return instance;
    }

    public static void start2(final Application application) {
        start3(application, null);
    }

    /**
     * Only the first call does anything, and later calls are ignored even with another mode. The
     * instance is assigned before LazySwipeConfig.init and the worker start, so getInstance
     * already succeeds while those run.
     */
    public static void start3(final Application application, String mode) {
        if (instance == null) {
            instance = new LazySwipeApp(application);
            LazySwipeConfig.init(application);
            WorkerThread.getInstance().start();
            AdSearchConfig.loadSids(application, mode);
        }
    }

    /**
     * Runs only while the switch has never been configured. It sets the first-run flag, which
     * DuSwipeSettingActivity consumes to show its guide, and posts turning the switch on.
     */
    public void enableOnFirstRun() {
        if (!settings.isSwitchConfigured()) {
            settings.setFirstRunFlag(true);
            setSwipeSwitch(true);
        }
    }

    /**
     * set up environment, used for develop.
     * @param environment: dev,or test, or prod
     */
    public static void setEnvironment(String environment) {
        // Any other string, null included, leaves the logging flag, the ad mode and the config URL
        // as they were.
        if ("prod".equals(environment)) {
            Logger.DEBUG = false;
            AdSearchConfig.selectMode(false);
            ServerConfig.configUrl = "http://common.swipeconfig.example/appLock/getConf";
        } else if ("dev".equals(environment)) {
            Logger.DEBUG = true;
            AdSearchConfig.selectMode(true);
            ServerConfig.configUrl = "http://qa.swipeconfig.example:8888/appLock/getConf";
        } else if ("test".equals(environment)) {
            Logger.DEBUG = true;
            AdSearchConfig.selectMode(true);
            ServerConfig.configUrl = "http://qa.swipeconfig.example:8888/appLock/getConf";
        }

    }

    public Context getContext() {
        return mContext;
    }

    public boolean isSwipeSupported() {
        // Requires API 11 or higher, a device that SwipeUtil does not mark as restricted, and a
        // manufacturer string without "Xiaomi"; the contains check is case-sensitive.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !SwipeUtil.isRestrictedDevice(mContext) && !Build.MANUFACTURER.contains("Xiaomi");
    }

    public void enableSlide(SlideSide side) {
        // Acts only when the window is not already showing and showView succeeds; otherwise
        // nothing is registered, notified or reported.
        if (!swipeController.isShowing() && swipeController.showView(side)) {
            if (!receiversRegistered) {
                mContext.registerReceiver(screenReceiver, screenFilter);
                mContext.registerReceiver(phoneReceiver, phoneFilter);
                receiversRegistered = true;
            }
            for (int i = 0; i < stateListeners.size(); i++) {
                stateListeners.get(i).onSlideStateChanged(true);
            }
            StatsReporter.reportValue(mContext, "ds_sbs",
                    "ds_sbst", 1);
        }
    }

    public void disableSlide(boolean mainActivityCall) {
        // Mirrors enableSlide: listeners hear false only after removeView succeeds, and no stat is
        // sent here.
        if (swipeController.isShowing() && swipeController.removeView(mainActivityCall)) {
            if (receiversRegistered) {
                mContext.unregisterReceiver(screenReceiver);
                mContext.unregisterReceiver(phoneReceiver);
                receiversRegistered = false;
            }
            for (int i = 0; i < stateListeners.size(); i++) {
                stateListeners.get(i).onSlideStateChanged(false);
            }
        }
    }

    public void showTriggerViews(final boolean recreate) {
        // Posted, so swipeController runs on the main thread after this method returns, not
        // immediately.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                swipeController.showTriggerViews(recreate);
            }
        });
    }

    public void removeTriggerViews() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                swipeController.removeTriggerViews();
            }
        });
    }

    public void refreshAd() {
        swipeController.refreshAd();
    }

    public void reloadMenu() {
        swipeController.reloadMenu();
    }

    /**
     * Static entry for the host's configuration changes; it throws like getInstance if the swipe
     * was never started.
     */
    public static void onConfigurationChanged(Context context, Configuration configuration) {
        LazySwipeApp manager = LazySwipeApp.getInstance();
        manager.applyConfiguration(configuration);
    }

    private void applyConfiguration(Configuration newConfig) {
        swipeController.onConfigurationChanged(newConfig);
    }

    /**
     * setSwipeSwitch posts its write, so right after a setSwipeSwitch call this may still return
     * the old value.
     */
    public boolean isEnabled() {
        return settings.isConnected();
    }

    public void setSwipeSwitch(final boolean on) {
        // delegate to main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LazySwipeConfig.getInstance().setConnected(on);
            }
        });
    }

    public interface MenuItemClickListener {
        void onResult(Object param);
    }

    public interface ConfigListener {
        void onConfigChanged(boolean isOn);
    }

    /**
     * Notifies all config listeners.
     * @param config configuration
     */
    public void dispatchConfig(boolean config) {
        // The size is read once, so listeners added during a dispatch are not called in that pass.
        int nSize = configListeners.size();
        for (int i = 0; i < nSize; i++) {
            configListeners.get(i).onConfigChanged(config);
        }
    }

    public void openSettingPage(final Context context) {
        openSettingPage(context, false);
    }

    public void openSettingPage(final Context context, boolean isFromSwipe) {
        DuSwipeSettingActivity.launch(context, isFromSwipe);
    }

    public void addConfigListener(ConfigListener configListener) {
        configListeners.add(configListener);
    }

    public interface SlideStateListener {
        void onSlideStateChanged(boolean isSlideShowing);
    }

    public void addStateListener(SlideStateListener stateListener) {
        stateListeners.add(stateListener);
    }

    public void removeStateListener(SlideStateListener stateListener) {
        stateListeners.remove(stateListener);
    }

    public void initStatistics() {

        StatsReporter.reportDailyStats(mContext.getApplicationContext());
    }

    public void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    public void postToMainDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    /**
     * All three share mainHandler, so this cancels a Runnable queued through postToMain or
     * postToMainDelayed that has not run yet.
     */
    public void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public ImageCache getImageCache() {
        // Built lazily on the first request and reused afterwards.
        if (imageCache == null) {
            imageCache = new ImageCache(mContext);
        }
        return imageCache;
    }

    /**
     * @return whether the swipe window is currently showing
     */
    public boolean isMenuShowing() {
        return swipeController != null ? swipeController.isShowing() : false;
    }
}
