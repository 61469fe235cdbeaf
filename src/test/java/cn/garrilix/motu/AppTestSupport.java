package cn.garrilix.motu;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.daldato.library.notify.NotifyContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: each test boots its own application, while the app's singletons and the config
 * classes' preference handles are static; these are pointed at the running application again.
 */
public final class AppTestSupport {
    /** The app's and its modules' lazily made singletons (each holds the application it was made with). */
    private static final String[] SINGLETONS = {
            "cn.garrilix.motu.ad.blurredPic.BlurredPicManager",
            "cn.garrilix.motu.ad.blurredPic.DeblurringAdController",
            "cn.garrilix.motu.ad.enter.EnterAdController", "cn.garrilix.motu.ad.exitad.ExitAdManager",
            "cn.garrilix.motu.ad.filterdown.FilterDownAdController",
            "cn.garrilix.motu.ad.savead.SaveAdController", "cn.garrilix.motu.ad.savead.SaveAdLoader",
            "cn.garrilix.motu.ad.transfer.AdTransferManager", "cn.garrilix.motu.effectlib.BitmapFilterCache",
            "cn.garrilix.motu.effectlib.EffectManager", "cn.garrilix.motu.filterdown.FilterDownManager",
            "cn.garrilix.motu.floatnotify.FloatNotifyManager",
            "cn.garrilix.motu.iconchange.IconComponentSwitcher",
            "cn.garrilix.motu.imagepicker.ImageSelectionManager", "cn.garrilix.motu.promo.PromoManager",
            "cn.garrilix.motu.resultpage.rate.RateManager", "cn.garrilix.motu.utils.Analytics",
            "cn.garrilix.motu.utils.ImageLoader", "com.daldato.appmonitor.AppMonitor",
            "com.daldato.lazyswipe.LazySwipeApp", "com.daldato.lazyswipe.config.WorkerThread",
            "com.daldato.lazyswipe.service.LazySwipeConfig",
            "com.daldato.lazyswipe.ui.SwipeTriggerManager", "com.daldato.lazyswipe.utils.AppInfoCache",
            "com.daldato.lazyswipe.utils.AppUsageManager", "com.daldato.lazyswipe.utils.UsageTracker",
            "com.daldato.library.notify.cache.NotifyCache", "com.daldato.lockscreen.ChargeSettings",
            "com.daldato.lockscreen.ChargingManager", "com.daldato.lockscreen.infoarea.InfoItemRegistry",
            "com.daldato.lockscreen.util.BatteryMonitor",
            "com.daldato.outerads.ad.notification.NotificationAdLoader",
            "com.daldato.outerads.ad.notification.NotificationAdScheduler",
            "com.dl.shell.reflux.report.ReportManager", "com.dl.shell.reflux.scene.SceneHandler",
            "com.dl.shell.scenerydispatcher.SceneShowRules", "com.dl.shell.scenerydispatcher.SceneryHandler",
            "com.dl.shell.scenerydispatcher.monitor.AppMonitorService",
            "com.dl.shell.scenerydispatcher.trigger.TriggerManager",
            "com.dl.shell.scenerydispatcher.trigger.TriggerScheduler",
            "com.dl.shell.scenerydispatcher.trigger.cooler.CoolerTrigger",
            "com.duapps.ad.search.SearchEngineManager", "com.duapps.ad.search.SearchRecordStore",
            "com.duapps.ad.search.hotword.SearchSessionManager", "com.duapps.scene.SceneNotifier",
            "com.duapps.scene.ScenePeriodTask", "com.duapps.scene.SceneScreenSwitch",
            "com.duapps.scene.cpucool.CpuCoolManager", "com.duapps.search.SearchManager",
            "com.duapps.search.internal.data.SearchDataManager",
            "com.duapps.search.internal.floatwindow.FloatWindowManager", "com.duapps.util.SceneReport",
            "com.fenvevo.emergency.download.DownloadListenerRegistry",
            "com.fenvevo.emergency.util.EventReporter", "com.renrelix.callmonitor.component.CallCardActivity",
            "com.renrelix.callmonitor.component.FakeSpamDialogActivity",
            "com.renrelix.callmonitor.util.CallDispatcher",
    };
    /** The modules' once-only setup marks (a later test sets its part up again). */
    private static final String[][] SETUP_MARKS = {
            {"com.dl.shell.reflux.RefluxSetup", "dataPipeId"},
            {"com.dl.shell.scenerydispatcher.SceneryLibrary", "dataPipeId"},
    };
    /**
     * Each row holds a class name, its static preference field, and the preference file that boot
     * reopens on the running application.
     */
    private static final String[][] PREFS = {
            {"cn.garrilix.motu.filterdown.FilterDownConfig", "prefs", "filter_dl_config"},
            {"cn.garrilix.motu.SwitchConfigManager", "commonPrefs", "common_data_pipe"},
            {"cn.garrilix.motu.RemoteConfigManager", "dataCallbackPrefs", "data_callback"},
            {"cn.garrilix.motu.lockscreen.config.LockScreenGuideConfig", "prefs", "lock_screen_guide"},
            {"cn.garrilix.motu.broadcast.CameraNotifyConfig", "preferences", "camera_broadcast"},
    };

    private AppTestSupport() {
    }

    /**
     * Boots the application of this test (the test class runs with a lazy application): first the
     * singletons of an earlier test's application are forgotten, then the config prefs reopened.
     */
    public static Application boot() throws Exception {
        // Forgetting comes first. With a lazy application, getApplication creates it on the first
        // call, and its start must then make new singletons rather than find an earlier test's.
        forgetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        // The handles are replaced only once the application exists, because getSharedPreferences
        // is called on it.
        for (String[] pref : PREFS) {
            Field field = Class.forName(pref[0]).getDeclaredField(pref[1]);
            field.setAccessible(true);
            field.set(null, app.getSharedPreferences(pref[2], Context.MODE_PRIVATE));
        }
        return app;
    }

    /** Forgets the singletons and setup marks, so that the next test (of any part) makes its own. */
    public static void forgetSingletons() throws Exception {
        forgetSetupMarks();
        for (String name : SINGLETONS) {
            // The class is loaded without initialising it, so the static initialiser of a class no
            // test touched stays unrun.
            Class<?> type = Class.forName(name, false, AppTestSupport.class.getClassLoader());
            // Writing a static field through reflection would initialise the class, so an
            // uninitialised class is skipped.
            if (!isInitialized(type)) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, non-final fields of the class's own type are cleared. A static
                // final one cannot be set through Field.set and stays as it is.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private static void forgetSetupMarks() throws Exception {
        forgetEmergencyReceiver();
        for (String[] mark : SETUP_MARKS) {
            Class<?> type = Class.forName(mark[0], false, AppTestSupport.class.getClassLoader());
            // The same rule as for singletons applies: a class whose initialiser never ran has no
            // mark to clear.
            if (isInitialized(type)) {
                Field field = type.getDeclaredField(mark[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /**
     * Ends a test that booted the real app: the app's worker threads finish what its start gave
     * them while this test's app is still there, then its data pipe listeners (they would be handed
     * a later test's data) and the setup marks are dropped.
     */
    public static void end() throws Exception {
        // The worker loopers are idled before anything is dropped, so tasks queued by the app's
        // start still run against this test's application.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The main looper is left as it is; only background loopers are drained.
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        Map<?, ?> listeners = ReflectionHelpers.getStaticField(NotifyContext.class, "sListeners");
        // The map is cleared while holding its own monitor, so code that locks the same map never
        // sees it half cleared.
        synchronized (listeners) {
            listeners.clear();
        }
        forgetSetupMarks();
    }

    /** The emergency part's manager is a final singleton: a receiver of an earlier app is not this one's. */
    public static void forgetEmergencyReceiver() {
        // The flag is reset so that the next application registers its own receiver instead of
        // counting on one registered for an earlier application.
        ReflectionHelpers.setField(com.fenvevo.emergency.EmergencyManager.getInstance(), "mHasRegisteredReceiver", false);
    }

    /** Whether the class has run its static initialiser (an unused one is left alone). */
    private static boolean isInitialized(Class<?> type) throws Exception {
        // shouldBeInitialized is reached by reflection. It returns true while the class still
        // awaits its initialiser, hence the negation below.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        return !(Boolean) unsafe.getClass().getMethod("shouldBeInitialized", Class.class).invoke(unsafe, type);
    }

    /** The phone has a back camera. */
    public static void addBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 means OpenGL ES 2.0: the major version sits in the upper 16 bits, and the minor
        // version is 0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
    }

    /** Waits (up to 5 s) until the app's background threads have made the condition true. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // 100 rounds with a 50 ms sleep each give about 5 s before it gives up with false. The
        // main looper is idled every round, so results posted to it are seen.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due, without
     * waiting in real time.
     */
    public static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
