package com.duapps.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;

import com.duapps.scene.memory.NotificationBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneTest {

    @After
    public void tearDown() throws Exception {
        SceneTestSupport.finish();
        // what the real app's start left for a later test
        cn.garrilix.motu.AppTestSupport.end();
    }

    private static Notification sceneNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification n : shadowOf(nm).getActiveNotifications()) {
            if ("DuScene".equals(n.getTag()) && n.getId() == 1024) {
                return n.getNotification();
            }
        }
        return null;
    }

    private static int receiverCount(Application app, String action) {
        int count = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(action)) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasReceiverFor(Application app, String action) {
        return receiverCount(app, action) > 0;
    }

    /** The scenes' background thread, where their checks run. */
    private static Looper sceneLooper() throws Exception {
        java.lang.reflect.Field handler = SceneNotifier.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        return ((android.os.Handler) handler.get(SceneNotifier.getInstance())).getLooper();
    }

    private static Bundle battery(int percent) {
        Bundle b = new Bundle();
        b.putInt("battery_info_percent_key", percent);
        return b;
    }

    @Test
    @Config(application = cn.garrilix.motu.photowonder.PhotoWonderApplication.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void theAppsStartRegistersReceiversAndTheBatteryBroadcastPostsTheLowBatteryScene() throws Exception {
        Application app = cn.garrilix.motu.AppTestSupport.boot();
        // the scene config, as the data pipe hands it down
        SceneConfigManager.saveConfig(app, SceneTestSupport.CONFIG);
        SceneNotifier.getInstance().reloadOnConfigChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasReceiverFor(app, Intent.ACTION_SCREEN_OFF));
        assertTrue(hasReceiverFor(app, "duscene.action.sync"));
        assertTrue(hasReceiverFor(app, Intent.ACTION_BATTERY_CHANGED));
        assertTrue(hasReceiverFor(app, SceneNotifier.restartAction));

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sceneLooper()).idle();
        Notification n = sceneNotification(app);
        assertNotNull(n);
        // A counted scene pauses detection until the restart alarm.
        assertTrue(SceneHistory.getRestartTime(app) > System.currentTimeMillis());
        assertEquals(1, SceneHistory.getTriggerCount(app));

        // The tap goes through SceneEmptyActivity, which hands on to the landing page.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SceneEmptyActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(SceneEmptyActivity.class, tap).create();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("battery_low", next.getBundleExtra("extra_data").getString("scene_type"));
    }

    @Test
    public void eachSceneKeepsToItsThresholdAndCooldown() throws Exception {
        Application app = SceneTestSupport.start(SceneTestSupport.CONFIG);
        SceneNotifier notifier = SceneNotifier.getInstance();

        // battery low: at or under 30 %, once in 12 h
        notifier.dispatchScene(SceneType.BATTERY_LOW, battery(31));
        assertNull(sceneNotification(app));
        notifier.dispatchScene(SceneType.BATTERY_LOW, battery(30));
        assertNotNull(sceneNotification(app));
        notifier.cancelNotification();
        SceneHistory.setRestartTime(app, 0);
        notifier.dispatchScene(SceneType.BATTERY_LOW, battery(10));
        assertNull(sceneNotification(app));
        SceneHistory.setSceneTriggerTime(app, SceneType.BATTERY_LOW, System.currentTimeMillis() - 13 * 3600000L);
        notifier.dispatchScene(SceneType.BATTERY_LOW, battery(10));
        assertNotNull(sceneNotification(app));
        notifier.cancelNotification();
        SceneHistory.setRestartTime(app, 0);

        // sharp decrease: a drop of 3 points within 10 minutes
        notifier.dispatchScene(SceneType.BATTERY_SHARPDEC, battery(50));
        notifier.dispatchScene(SceneType.BATTERY_SHARPDEC, battery(48));
        assertNull(sceneNotification(app));
        notifier.dispatchScene(SceneType.BATTERY_SHARPDEC, battery(47));
        assertNotNull(sceneNotification(app));
        notifier.cancelNotification();
        SceneHistory.setRestartTime(app, 0);

        // CPU overload: 70 % with background apps running
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        PackageInfo busy = new PackageInfo();
        busy.packageName = "com.example.busy";
        shadowOf(app.getPackageManager()).installPackage(busy);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.example.busy", 4321, new String[]{"com.example.busy"});
        p.uid = 10123;
        shadowOf(am).setProcesses(Collections.singletonList(p));
        Bundle cpu = new Bundle();
        cpu.putInt("extra_temper", 69);
        notifier.dispatchScene(SceneType.BG_CPU_OVERLOAD, cpu);
        assertNull(sceneNotification(app));
        cpu.putInt("extra_temper", 70);
        notifier.dispatchScene(SceneType.BG_CPU_OVERLOAD, cpu);
        assertNotNull(sceneNotification(app));
        notifier.cancelNotification();
        SceneHistory.setRestartTime(app, 0);

        // memory: no reading reaches 101 %
        notifier.dispatchScene(SceneType.BG_MEM_OVERLOAD, new Bundle());
        assertNull(sceneNotification(app));

        // the CPU cooler is A_PLUS: not counted, it does not pause detection
        int count = SceneHistory.getTriggerCount(app);
        notifier.dispatchScene(SceneType.CPU_COOLER, new Bundle());
        assertNotNull(sceneNotification(app));
        assertEquals(count, SceneHistory.getTriggerCount(app));
        assertEquals(0, SceneHistory.getRestartTime(app));
    }

    @Test
    public void cpuChecksGoOnWhenAPausedDetectionRestarts() throws Exception {
        Application app = SceneTestSupport.start(SceneTestSupport.CONFIG);
        SceneNotifier.getInstance().dispatchScene(SceneType.BATTERY_LOW, battery(30));
        assertNotNull(sceneNotification(app));
        // the restart alarm, once its time has come
        SceneHistory.setRestartTime(app, System.currentTimeMillis());
        app.sendBroadcast(new Intent(SceneNotifier.restartAction));
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(app).clearBroadcastIntents();
        shadowOf(sceneLooper()).idleFor(java.time.Duration.ofSeconds(120));
        boolean ticked = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            ticked |= SceneNotifier.cpuTaskAction.equals(sent.getAction());
        }
        assertTrue(ticked);
    }

    @Test
    public void anOwnerChangeLeavesOneDetectionHereOrNoneOnceASisterAppOwnsTheScenes() throws Exception {
        Application app = SceneTestSupport.start(SceneTestSupport.CONFIG);
        Intent reset = new Intent("duscene.action.reset").putExtra("owner", app.getPackageName());
        app.sendBroadcast(reset);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiverCount(app, SceneNotifier.restartAction));
        assertEquals(1, receiverCount(app, Intent.ACTION_BATTERY_CHANGED));

        PackageInfo sister = new PackageInfo();
        sister.packageName = "com.aaa.sister";
        shadowOf(app.getPackageManager()).installPackage(sister);
        SceneHistory.setOwner(app, "com.aaa.sister");
        app.sendBroadcast(reset);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, receiverCount(app, SceneNotifier.restartAction));
        assertEquals(0, receiverCount(app, Intent.ACTION_BATTERY_CHANGED));
    }

    @Test
    public void theEarliestSisterAppOwnsTheScenesUntilItIsRemoved() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        PackageInfo sister = new PackageInfo();
        sister.packageName = "com.aaa.sister";
        sister.firstInstallTime = 0;
        sister.applicationInfo = new ApplicationInfo();
        sister.applicationInfo.packageName = sister.packageName;
        ActivityInfo empty = new ActivityInfo();
        empty.name = SceneEmptyActivity.class.getName();
        empty.packageName = sister.packageName;
        empty.applicationInfo = sister.applicationInfo;
        sister.activities = new ActivityInfo[]{empty};
        shadowOf(app.getPackageManager()).installPackage(sister);

        SceneTestSupport.start(SceneTestSupport.CONFIG);
        assertEquals("com.aaa.sister", MemoryMonitor.getOwner(app));
        // not the owner: no detection here
        assertFalse(hasReceiverFor(app, Intent.ACTION_BATTERY_CHANGED));

        shadowOf(app.getPackageManager()).removePackage("com.aaa.sister");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.aaa.sister")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getPackageName(), MemoryMonitor.getOwner(app));
        assertTrue(hasReceiverFor(app, Intent.ACTION_BATTERY_CHANGED));
    }
}
