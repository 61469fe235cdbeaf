package com.fenvevo.emergency;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.text.format.DateUtils;

import com.daldato.library.notify.DataPipe;
import com.fenvevo.emergency.config.EmergencyConstants;
import com.fenvevo.emergency.content.EmergencyContent;
import com.fenvevo.emergency.prefs.EmergencyPrefs;
import com.fenvevo.emergency.ui.EmergencyUpdateActivity;
import com.fenvevo.emergency.ui.EmergencyUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

import static android.os.Looper.getMainLooper;
import static com.fenvevo.emergency.EmergencyTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmergencyRulesTest {

    private Application app;
    private DataPipe pipe;

    @Before
    public void setUp() throws Exception {
        pipe = serve();
        // Starting with this config posts the update notification. The started-activity queue is
        // cleared so each test counts from zero.
        app = start(pipe, config(pipe.url("/apk/10"), true));
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        end(pipe);
    }

    @Test
    public void notificationComesAtMostOnceIn6Hours() {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(nm.getNotification(100165));
        // The notification was just shown, so the alarm right after must not repost it within 6
        // hours. Backdating the last show by 7 hours lets it come again.
        EmergencyManager.getInstance().cancelUpdateNotification();

        app.sendBroadcast(new Intent(EmergencyConstants.NOTIFICATION_ALARM_ACTION));
        shadowOf(getMainLooper()).idle();
        assertNull(nm.getNotification(100165));

        EmergencyPrefs.setLastShowEmNotificationTime(System.currentTimeMillis() - 7 * DateUtils.HOUR_IN_MILLIS);
        app.sendBroadcast(new Intent(EmergencyConstants.NOTIFICATION_ALARM_ACTION));
        shadowOf(getMainLooper()).idle();
        assertNotNull(nm.getNotification(100165));
    }

    @Test
    public void screenOnOpensTheUpdatePageAtMostOnceIn12Hours() {
        // Two screen-on events in a row open the page once. Backdating past 12 hours allows
        // exactly one more.
        assertEquals(1, screenOnStarts(2));
        EmergencyPrefs.setLastShowScreenEmTime(System.currentTimeMillis() - 13 * DateUtils.HOUR_IN_MILLIS);
        assertEquals(1, screenOnStarts(1));
    }

    @Test
    public void mainActivityOpensTheUpdatePageAtMost3TimesADay() {
        // Four creations open the page three times. Backdating a full day resets the count.
        assertEquals(3, mainStarts(4));
        EmergencyPrefs.setLastShowMainEmTime(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        assertEquals(1, mainStarts(1));
    }

    @Test
    public void textFollowsTheLocaleWithEnglishLast() {
        EmergencyContent content = EmergencyManager.getData();
        // getContent reads the locale on every call, so the same content object follows each
        // change. A locale with no text of its own falls back to English.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        assertEquals("請更新", content.getContent());
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals("请更新", content.getContent());
        RuntimeEnvironment.setQualifiers("fr-rFR");
        assertEquals("Please update", content.getContent());
    }

    @Test
    public void withThePackageInstalledTheMainActivityOffersToOpenIt() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        pm.installPackage(installed);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = PKG;
        main.activityInfo.name = PKG + ".Home";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).setPackage(PKG), main);
        // With the package installed, the Main activity shows the open-app dialog instead of the
        // update page.
        assertFalse(EmergencyManager.getInstance().shouldShowUpdate());

        assertEquals(0, mainStarts(1));
        EmergencyUpdateDialog dialog = (EmergencyUpdateDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(Resource.IdRes.start_now).performClick();

        assertEquals(new ComponentName(PKG, PKG + ".Home"), shadowOf(app).getNextStartedActivity().getComponent());
        assertFalse(dialog.isShowing());
    }

    private int screenOnStarts(int times) {
        for (int i = 0; i < times; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        }
        // One idle after all broadcasts, so every receiver has run before counting.
        shadowOf(getMainLooper()).idle();
        return updatePageStarts();
    }

    private int mainStarts(int times) {
        for (int i = 0; i < times; i++) {
            Robolectric.buildActivity(Main.class).create();
        }
        return updatePageStarts();
    }

    /**
     * Drains the whole queue, so the next count sees only new starts. Activities other than the
     * update page are skipped.
     */
    private int updatePageStarts() {
        int n = 0;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (EmergencyUpdateActivity.class.getName().equals(started.getComponent().getClassName())) {
                n++;
            }
        }
        return n;
    }
}
