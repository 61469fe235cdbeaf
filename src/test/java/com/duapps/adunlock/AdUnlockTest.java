package com.duapps.adunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import com.duapps.scene.PrefsHelper;
import com.duapps.scene.SceneTestAccess;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Checks unlocking a feature by installing the app whose ad was clicked, the background-app stop
 * that follows screen off, and relocking after an upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdUnlockTest {

    @After
    public void tearDown() throws Exception {
        SceneTestAccess.finish();
    }

    private static void install(Application app, String pkg) {
        // The package name travels in a "package:" URI. Idling lets the receiver handle the
        // broadcast before the asserts.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installingTheClickedAppUnlocksAndScreenOffThenStopsBackgroundApps() throws Exception {
        Application app = SceneTestAccess.start();
        // An install counts only when both the clicked package and the click time are stored.
        AdUnlockManager.setAdClickPkg(app, LockedFeature.AUTO_KILL_APP, "com.example.offer");
        AdUnlockManager.setAdClickTime(app, LockedFeature.AUTO_KILL_APP);
        install(app, "com.example.offer");
        assertTrue(LockedFeature.AUTO_KILL_APP.canBeUnlocked());
        assertTrue(LockedFeature.AUTO_KILL_APP.isUnlocked());

        // enabled more than 6 h ago; screen off for 3 min stops the background apps
        SharedPreferences prefs = PrefsHelper.getPrefs(app, "ad_unlock");
        // Seven hours back is past the 6 h wait between stops.
        prefs.edit().putLong("enable_time_autokill", System.currentTimeMillis() - 7 * 3600000L).apply();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        PackageInfo busy = new PackageInfo();
        busy.packageName = "com.example.busy";
        shadowOf(app.getPackageManager()).installPackage(busy);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.example.busy", 4321, new String[]{"com.example.busy"});
        // 10123 lies in the uid range Android gives installed apps, which starts at 10000.
        p.uid = 10123;
        shadowOf(am).setProcesses(Collections.singletonList(p));
        // Both the non-interactive screen and the screen-off broadcast are set, so the stop can be
        // scheduled.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        // the fake clock moves on 3 min; the stop runs on the pipe's thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // Polls for up to 100 × 20 ms = 2 s, because the stop runs on another thread.
        for (int i = 0; i < 100 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("com.example.busy", shadowOf(am).getBackgroundPackage());
        // the next stop waits another 6 h
        assertTrue(System.currentTimeMillis() - AdUnlockManager.getEnableTime(app, LockedFeature.AUTO_KILL_APP) < 60000L);
    }

    @Test
    public void anInstallUnlocksOnlyWithin24HoursOfTheClickAndOnlyTheClickedApp() throws Exception {
        Application app = SceneTestAccess.start();
        AdUnlockManager.setAdClickPkg(app, LockedFeature.AUTO_KILL_APP, "com.example.offer");
        PrefsHelper.getPrefs(app, "ad_unlock").edit()
                .putLong("ad_click_time_autokill", System.currentTimeMillis() - 25 * 3600000L).apply();
        install(app, "com.example.offer");
        assertFalse(LockedFeature.AUTO_KILL_APP.canBeUnlocked());

        AdUnlockManager.setAdClickTime(app, LockedFeature.AUTO_KILL_APP);
        // A fresh click with another package installed must still not unlock.
        install(app, "com.example.other");
        assertFalse(LockedFeature.AUTO_KILL_APP.canBeUnlocked());
        install(app, "com.example.offer");
        assertTrue(LockedFeature.AUTO_KILL_APP.canBeUnlocked());
    }

    @Test
    public void anUpgradeRelocksAFeatureThatIsOnWithoutAnAdUnlock() throws Exception {
        Application app = SceneTestAccess.start();
        AdUnlockManager.setEnabled(app, LockedFeature.AUTO_KILL_APP, true);
        AdUnlockManager.setAdClickPkg(app, LockedFeature.AUTO_KILL_APP, "com.example.offer");
        // The feature is on but was never unlocked through an ad, so refreshing relocks it and
        // clears the clicked package.
        AdUnlockManager.refreshFeatures(app);
        assertFalse(LockedFeature.AUTO_KILL_APP.isUnlocked());
        assertEquals("", AdUnlockManager.getAdClickPkg(app, LockedFeature.AUTO_KILL_APP));

        // a feature unlocked by an ad install stays on
        AdUnlockManager.setUnlocked(app, LockedFeature.AUTO_KILL_APP, true);
        AdUnlockManager.setEnabled(app, LockedFeature.AUTO_KILL_APP, true);
        AdUnlockManager.refreshFeatures(app);
        assertTrue(LockedFeature.AUTO_KILL_APP.isUnlocked());

        // the start after an upgrade stores the new version
        AdUnlockManager.setVersionCode(app, -1);
        SceneTestAccess.start();
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode,
                AdUnlockManager.getVersionCode(app));
    }
}
