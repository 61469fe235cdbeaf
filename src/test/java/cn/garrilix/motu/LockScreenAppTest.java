package cn.garrilix.motu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garrilix.motu.lockscreen.config.LockScreenGuideConfig;
import cn.garrilix.motu.lockscreen.guide.LockScreenBackFragment;
import cn.garrilix.motu.lockscreen.guide.LockScreenGuideHelper;
import cn.garrilix.motu.photowonder.CommonFragmentActivity;
import cn.garrilix.motu.photowonder.LockScreenSettingActivity;
import cn.garrilix.motu.utils.AppPrefs;

import com.daldato.lockscreen.ChargingActivity;
import com.daldato.lockscreen.ChargingManager;
import com.photo.beautycamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    @Test
    public void screenTurningOnWhileChargingShowsTheChargingScreen() {
        // Turned on as the app's charging task does, once the phone charges.
        charging.open();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        app.sendStickyBroadcast(battery);
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppTestSupport.runFor(100);
        assertEquals(ChargingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTurnOnAtOnceAndOffThroughTheRetentionDialog() {
        charging.setOpen(false);
        LockScreenSettingActivity settings = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_switch_layout).performClick();
        assertTrue(charging.isOpen());

        settings.findViewById(R.id.setting_switch_layout).performClick();
        Dialog retention = ShadowDialog.getLatestDialog();
        assertTrue(retention.isShowing());
        assertTrue(charging.isOpen());
        retention.findViewById(R.id.retention_ok).performClick();
        assertFalse(charging.isOpen());
        assertFalse(retention.isShowing());
    }

    @Test
    public void chargingScreenShowsTheAppCardsInTurnAndItsSettingsOpenTheAppSettings() {
        Activity screen = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        AppTestSupport.runFor(10000);
        ViewGroup cards = (ViewGroup) screen.findViewById(R.id.lock_screen_ads_container);
        assertEquals(app.getString(R.string.lock_card_title), title(cards));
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
    public void guidesKeepToTheirLimits() {
        charging.setOpen(false);
        LockScreenGuideConfig.saveTableConfig("{\"switch\":true,\"protect_time\":0,\"interval_time\":0,\"per_day_num\":2,\"total_num\":6}");
        LockScreenGuideConfig.saveNoConfig("{\"switch\":true,\"protect_time\":0,\"interval_time\":0,\"per_day_num\":1,\"total_num\":6}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppTestSupport.runFor(1000);

        // The in-app guide: the bottom dialog, twice a day.
        for (int i = 0; i < 3; i++) {
            shadowOf(app).clearNextStartedActivities();
            if (i > 0) {
                AppPrefs.setLsTableLastShowTime(System.currentTimeMillis() - 60000L);
            }
            LockScreenGuideHelper.showLockScreenGuide(home);
            Intent guide = shadowOf(app).getNextStartedActivity();
            if (i < 2) {
                assertEquals(CommonFragmentActivity.class.getName(), guide.getComponent().getClassName());
                assertTrue(guide.toString(), guide.getExtras().toString().contains(LockScreenBackFragment.class.getName()));
            } else {
                assertNull(guide);
            }
        }

        // The notification guide waits 30 minutes after the in-app one, then shows once a day.
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        LockScreenGuideHelper.showNoNotificationGuide();
        assertNull(shadowOf(nm).getNotification(105));
        AppPrefs.setLsTableLastShowTime(System.currentTimeMillis() - 31 * 60000L);
        LockScreenGuideHelper.showNoNotificationGuide();
        Notification notice = shadowOf(nm).getNotification(105);
        assertNotNull(notice);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(LockScreenSettingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("extra_from", 0));
        nm.cancelAll();
        LockScreenGuideHelper.showNoNotificationGuide();
        assertNull(shadowOf(nm).getNotification(105));

        // Opened from the notification, the settings turn the lock screen on.
        Robolectric.buildActivity(LockScreenSettingActivity.class, open).setup();
        assertTrue(charging.isOpen());
    }

    private static String title(ViewGroup cards) {
        return ((TextView) cards.findViewById(R.id.lock_card_title)).getText().toString();
    }
}
