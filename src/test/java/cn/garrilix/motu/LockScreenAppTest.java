package cn.garrilix.motu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garrilix.motu.lockscreen.config.LockScreenGuideConfig;
import cn.garrilix.motu.lockscreen.guide.LockScreenBackFragment;
import cn.garrilix.motu.lockscreen.guide.LockScreenGuideHelper;
import cn.garrilix.motu.photowonder.CommonFragmentActivity;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.photowonder.LockScreenSettingActivity;
import cn.garrilix.motu.utils.AppPrefs;

import com.daldato.lockscreen.ChargingActivity;
import com.daldato.lockscreen.ChargingManager;
import com.photo.beautycamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen in the app: the charging screen on screen-on while charging, its settings switch (off through the retention dialog), the app's
 * cards and settings button on the charging screen, and the two guides with their limits.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LockScreenAppTest {
    private Application app;
    private ChargingManager charging;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.boot();
        charging = ChargingManager.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.forgetSingletons();
    }

    @Test
    public void screenTurningOnWhileChargingShowsTheChargingScreen() {
        // Turned on as the app's charging task does, once the phone charges.
        charging.open();
        // A sticky battery broadcast at level 50 on AC power makes the phone read as charging to
        // receivers registered later.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        app.sendStickyBroadcast(battery);
        // Cleared so that the activity checked below is one started after the screen-on broadcast.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // 100 ms of main-looper time lets the posted work run before the check.
        AppTestSupport.runFor(100);
        assertEquals(ChargingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTurnOnAtOnceAndOffThroughTheRetentionDialog() {
        // The test starts from off, so the first click has something to switch on.
        charging.setOpen(false);
        LockScreenSettingActivity settings = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_switch_layout).performClick();
        assertTrue(charging.isOpen());

        // Switching off only shows the retention dialog; the lock screen stays on until its OK
        // button is clicked.
        settings.findViewById(R.id.setting_switch_layout).performClick();
        Dialog retention = ShadowDialog.getLatestDialog();
        assertTrue(retention.isShowing());
        assertTrue(charging.isOpen());
        retention.findViewById(R.id.retention_ok).performClick();
        assertFalse(charging.isOpen());
        assertFalse(retention.isShowing());
    }

    @Test
    public void settingsOpenedFromTheNotificationKeepTheSwitchTurnedOffOnResume() {
        charging.setOpen(false);
        // extra_from 1 marks the settings as opened from the notification. On creation, that alone
        // turns the lock screen on.
        Intent open = new Intent(app, LockScreenSettingActivity.class).putExtra("extra_from", 1);
        ActivityController<LockScreenSettingActivity> controller = Robolectric.buildActivity(LockScreenSettingActivity.class, open).setup();
        assertTrue(charging.isOpen());
        controller.get().findViewById(R.id.setting_switch_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.retention_ok).performClick();
        // Once the user has turned it off, pausing and resuming must not turn it on again.
        controller.pause().resume();
        assertFalse(charging.isOpen());
    }

    @Test
    public void chargingScreenShowsTheAppCardsInTurnAndItsSettingsOpenTheAppSettings() {
        Activity screen = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        // Ten seconds of looper time let the cards load and the first one show.
        AppTestSupport.runFor(10000);
        ViewGroup cards = (ViewGroup) screen.findViewById(R.id.lock_screen_ads_container);
        assertEquals(app.getString(R.string.lock_card_title), title(cards));
        // Closing the first card brings the tip card, and the tip card's button brings the promo
        // card.
        cards.findViewById(R.id.lock_card_close).performClick();
        assertEquals(app.getString(R.string.lock_tip_card_title), title(cards));
        cards.findViewById(R.id.lock_card_button).performClick();
        assertEquals(app.getString(R.string.lock_promo_card_title), title(cards));

        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(R.id.lock_screen_settings).performClick();
        assertEquals(LockScreenSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guidesKeepToTheirLimits() throws Exception {
        charging.setOpen(false);
        // With protect_time and interval_time at 0, only per_day_num limits the guides: 2 for the
        // home screen's guide and 1 for the notification's.
        LockScreenGuideConfig.saveTableConfig("{\"switch\":true,\"protect_time\":0,\"interval_time\":0,\"per_day_num\":2,\"total_num\":6}");
        LockScreenGuideConfig.saveNoConfig("{\"switch\":true,\"protect_time\":0,\"interval_time\":0,\"per_day_num\":1,\"total_num\":6}");
        // The home screen's guide: the bottom dialog, twice a day.
        for (int i = 0; i < 3; i++) {
            shadowOf(app).clearNextStartedActivities();
            if (i > 0) {
                // From the second launch on, the last show is set a minute back. The third launch
                // (i = 2) must still show nothing, because two guides were already shown that day.
                AppPrefs.setLsTableLastShowTime(System.currentTimeMillis() - 60000L);
            }
            Robolectric.buildActivity(MainActivity.class).setup();
            Intent guide = null;
            // Every started activity is drained, and the last guide among them is kept.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (CommonFragmentActivity.class.getName().equals(next.getComponent().getClassName())) {
                    guide = next;
                }
            }
            if (i < 2) {
                assertTrue(guide.getExtras().toString().contains(LockScreenBackFragment.class.getName()));
                // It clears its own task, not the home screen's.
                assertNotEquals(app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).taskAffinity,
                        app.getPackageManager().getActivityInfo(guide.getComponent(), 0).taskAffinity);
            } else {
                assertNull(guide);
            }
        }

        // The notification guide waits 30 minutes after the in-app one, then shows once a day.
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        LockScreenGuideHelper.showNoNotificationGuide();
        // Called right after the in-app guide, it must not post notification 105 yet.
        assertNull(shadowOf(nm).getNotification(105));
        // Moving the last show 31 minutes back takes the in-app guide past the 30-minute wait.
        AppPrefs.setLsTableLastShowTime(System.currentTimeMillis() - 31 * 60000L);
        // The period alarm brings it.
        app.sendBroadcast(new Intent(app.getPackageName() + ".action.PERIOD").setPackage(app.getPackageName()));
        AppTestSupport.runFor(100);
        Notification notice = shadowOf(nm).getNotification(105);
        assertNotNull(notice);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(LockScreenSettingActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens the settings with extra_from 1, the value checked on creation.
        assertEquals(1, open.getIntExtra("extra_from", 0));
        nm.cancelAll();
        // A second call on the same day: per_day_num 1 keeps it from posting again.
        LockScreenGuideHelper.showNoNotificationGuide();
        assertNull(shadowOf(nm).getNotification(105));

        // Opened from the notification, the settings turn the lock screen on.
        Robolectric.buildActivity(LockScreenSettingActivity.class, open).setup();
        assertTrue(charging.isOpen());
    }

    @Test
    public void leavingTheHomeScreenShowsTheExitGuideOnceADay() {
        charging.setOpen(false);
        LockScreenGuideConfig.saveExitConfig("{\"switch\":true,\"interval_time\":0,\"per_day_num\":1,\"total_num\":6}");
        for (int i = 0; i < 2; i++) {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(app).clearNextStartedActivities();
            // lastBackPressTime is static and keeps the previous round's value, so it is reset to
            // 0 to make this press a first tap.
            MainActivity.lastBackPressTime = 0;
            home.onBackPressed();
            Intent guide = shadowOf(app).getNextStartedActivity();
            if (i == 0) {
                assertEquals(CommonFragmentActivity.class.getName(), guide.getComponent().getClassName());
            } else {
                assertNull(guide);
                // Once the guide is used up for the day, the press only shows the tap-again toast.
                assertEquals(app.getString(R.string.tap_again_to_exit), ShadowToast.getTextOfLatestToast());
            }
            // Neither the guide nor the toast finishes the home screen on a first press.
            assertFalse(home.isFinishing());
        }
    }

    private static String title(ViewGroup cards) {
        return ((TextView) cards.findViewById(R.id.lock_card_title)).getText().toString();
    }
}
