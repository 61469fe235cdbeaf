package cn.garrilix.motu;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: each test boots its own application, while the app's singletons and the config
 * classes' preference handles are static; these are pointed at the running application again.
 */
public final class AppTestSupport {
    private static final String[] SINGLETONS = {
            "cn.garrilix.motu.ad.blurredPic.BlurredPicManager", "cn.garrilix.motu.ad.blurredPic.DeblurringAdController",
            "cn.garrilix.motu.ad.filterdown.FilterDownAdController", "cn.garrilix.motu.ad.enter.EnterAdController",
            "cn.garrilix.motu.ad.exitad.ExitAdManager", "cn.garrilix.motu.ad.savead.SaveAdLoader",
            "cn.garrilix.motu.ad.savead.SaveAdController", "cn.garrilix.motu.filterdown.FilterDownManager",
            "cn.garrilix.motu.floatnotify.FloatNotifyManager", "cn.garrilix.motu.iconchange.IconComponentSwitcher",
            "cn.garrilix.motu.resultpage.rate.RateManager",
            "com.duapps.scene.SceneNotifier", "com.duapps.scene.ScenePeriodTask", "com.duapps.scene.SceneScreenSwitch",
            "com.duapps.scene.cpucool.CpuCoolManager", "com.daldato.lockscreen.ChargingManager",
            "com.daldato.lockscreen.ChargeSettings", "com.daldato.lockscreen.util.BatteryMonitor",
    };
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
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // The emergency part's manager is a final singleton: a receiver of an earlier app is not this one's.
        org.robolectric.util.ReflectionHelpers.setField(com.fenvevo.emergency.EmergencyManager.getInstance(), "mHasRegisteredReceiver", false);
        Application app = RuntimeEnvironment.getApplication();
        for (String[] pref : PREFS) {
            Field field = Class.forName(pref[0]).getDeclaredField(pref[1]);
            field.setAccessible(true);
            field.set(null, app.getSharedPreferences(pref[2], Context.MODE_PRIVATE));
        }
        return app;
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
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
    }

    /** Waits (up to 5 s) until the app's background threads have made the condition true. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
