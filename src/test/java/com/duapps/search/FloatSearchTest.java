package com.duapps.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.garrilix.motu.AppTestSupport;
import cn.garrilix.motu.SwitchConfigManager;

import com.daldato.appmonitor.AppMonitor;
import com.duapps.ad.search.SearchFragmentActivity;
import com.duapps.ad.search.SearchServer;
import com.duapps.search.internal.floatwindow.FloatWindowManager;
import com.duapps.search.internal.prefs.SharedPrefsUtils;
import com.duapps.search.ui.act.FloatSearchSettingsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FloatSearchTest {

    private static final String LAUNCHER = "com.example.launcher";
    private Application app;

    @org.junit.After
    public void tearDown() throws Exception {
        AppTestSupport.end();
    }

    @Before
    public void setUp() throws Exception {
        // Resets the singletons before boot so they bind to this test's application.
        SearchServer.resetSingletons(FloatWindowManager.class, AppMonitor.class);
        app = AppTestSupport.boot();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        home.activityInfo.name = LAUNCHER + ".Home";
        // Makes LAUNCHER the app that resolves the home intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        setForeground(LAUNCHER);
    }

    private void setForeground(String pkg) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
        // The process must be marked foreground to count as the app in front.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Every view added to the window manager. The float icon shows up here as a window.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Touches at (10, 10) with no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void iconComesAfterProtectionAndOpensTheSearchScreen() throws Exception {
        // the remote config's float search switches (an organic user's), handed on after the start delay
        SwitchConfigManager.applyFloatSearchConfig("{\"org_setitem\":true,\"org_fswitch\":true,\"nuptime\":12}");
        // 67 s runs past the start delay after which the switches are handed on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(67));
        // a new user gets no icon, only the alarm for the end of the protection time
        assertTrue(windows().isEmpty());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With no protection hours left, firing the alarm below ends the protection.
        SharedPrefsUtils.setProtectHours(app, 0);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Fires only the protection alarm and leaves any others scheduled.
            if ((app.getPackageName() + ".action.NewUserProtect").equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows().size());

        // The icon is the first child of the float window's root view.
        View icon = ((ViewGroup) windows().get(0)).getChildAt(0);
        touch(icon, MotionEvent.ACTION_DOWN);
        touch(icon, MotionEvent.ACTION_UP);
        // the circle grows, the search screen opens, then the circle fades out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, windows().size());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchFragmentActivity.class.getName(), started.getComponent().getClassName());
        Bundle data = started.getBundleExtra("yahooBundleKey");
        assertEquals(10119, data.getInt("searchSidKey"));
        assertEquals("10119", data.getString("searchSourceTagKey"));

        // the settings screen turns it off
        FloatSearchSettingsActivity settings = Robolectric.buildActivity(FloatSearchSettingsActivity.class).setup().get();
        settings.findViewById(R2.Id.float_search_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The icon's window is gone once the switch is turned off.
        assertFalse(windows().contains(icon.getParent()));
    }

    @Test
    public void onlyAHomeAppCountsAsTheLauncher() throws Exception {
        // The float window is enabled with no protection time, so the launcher check is not gated.
        SharedPrefsUtils.setFloatWindowEnabled(app, true);
        SharedPrefsUtils.setProtectHours(app, 0);
        FloatWindowManager manager = FloatWindowManager.getInstance(app);
        assertTrue(manager.isLauncherForeground(new String[]{LAUNCHER}));
        assertFalse(manager.isLauncherForeground(new String[]{"com.other.app"}));

        // the monitor reports the switch from the launcher to another app
        final List<String> events = new ArrayList<String>();
        AppMonitor.getInstance(app).addListener(new AppMonitor.AppChangeListener() {
            @Override
            public void onForegroundAppChanged(String[] packageNames) {
                events.add("in " + packageNames[0]);
            }

            @Override
            public void onForegroundAppLeft(String[] packageNames) {
                events.add("out " + packageNames[0]);
            }
        });
        // Idling first delivers the launcher's "in" event before the switch to another app.
        shadowOf(Looper.getMainLooper()).idle();
        setForeground("com.other.app");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Arrays.asList("in " + LAUNCHER, "out " + LAUNCHER, "in com.other.app"), events);
        // Null package names never count as the launcher.
        assertFalse(manager.isLauncherForeground(null));
    }
}
