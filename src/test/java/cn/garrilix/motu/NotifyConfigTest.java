package cn.garrilix.motu;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import cn.garrilix.motu.ad.enter.EnterAdConfig;
import cn.garrilix.motu.alarm.AlarmNotifier;
import cn.garrilix.motu.floatnotify.FloatNotifyManager;
import cn.garrilix.motu.floatnotify.FloatNotifyReceiver;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.lockscreen.config.LockScreenGuideConfig;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.receiver.CameraBroadCastReceiver;
import cn.garrilix.motu.utils.AppPrefs;

import com.daldato.library.notify.DataPipe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications and receivers (the morning notice's window and count, the camera nudge, the
 * install referrer, the float notify alarm) and the remote config handed to each part.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotifyConfigTest {
    /**
     * The default zone is captured before any test runs, because clockAt replaces the JVM-wide
     * default and tearDown puts this one back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private DataPipe pipe;

    @After
    public void tearDown() throws Exception {
        AppTestSupport.forgetSingletons();
        TimeZone.setDefault(zone);
        // A later boot would otherwise fetch its config from the URL of the pipe stopped just
        // below.
        System.clearProperty("photowonder.notify.url");
        // Only remoteConfigReachesEachPart creates a pipe, so the field stays null in the other
        // tests.
        if (pipe != null) {
            pipe.stop();
        }
    }

    @Test
    public void morningNoticeShowsOnlyInItsWindowAndUpToItsCount() throws Exception {
        Application app = AppTestSupport.boot();
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);

        // At 9:00 the wall clock is outside the notice's window, so nothing shows. At 8:10,
        // further down, it is inside.
        clockAt(9, 0);
        AlarmNotifier.notifyIfDue();
        assertNull(shadowOf(nm).getNotification(106));

        clockAt(8, 10);
        AlarmNotifier.notifyIfDue();
        Notification notice = shadowOf(nm).getNotification(106);
        assertNotNull(notice);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, AppPrefs.getAlarmNotifyShowNum());

        // Once a day (interval 1), three times in all (count 3).
        nm.cancelAll();
        // This is the same day as the first show, so the one-day interval holds the notice back.
        AlarmNotifier.notifyIfDue();
        assertNull(shadowOf(nm).getNotification(106));
        // Two days back clears the one-day interval, and the count is still under 3, so the notice
        // shows again.
        AppPrefs.setAlarmNotifyLastShowTime(System.currentTimeMillis() - 2 * 86400000L);
        AlarmNotifier.notifyIfDue();
        assertNotNull(shadowOf(nm).getNotification(106));
        nm.cancelAll();
        // After the show above, this increment brings the count up to the limit of 3, so the next
        // due time brings nothing.
        AppPrefs.incAlarmNotifyShowNum();
        AppPrefs.setAlarmNotifyLastShowTime(System.currentTimeMillis() - 2 * 86400000L);
        AlarmNotifier.notifyIfDue();
        assertNull(shadowOf(nm).getNotification(106));

        // The daily alarm's receiver asks the notifier.
        AppPrefs.setAlarmNotifyLastShowTime(0);
        // An alarm_count of 9 lifts the limit above the shows already used, and the last show time
        // was reset above, so only the receiver path decides.
        app.getSharedPreferences("common_data_pipe", 0).edit().putInt("alarm_count", 9).apply();
        new FloatNotifyReceiver().onReceive(app, new Intent(FloatNotifyManager.ACTION_FLOAT_NOTIFY));
        assertNotNull(shadowOf(nm).getNotification(106));
    }

    @Test
    public void cameraNudgeAndInstallReferrer() throws Exception {
        Application app = AppTestSupport.boot();
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        new CameraBroadCastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        Notification nudge = shadowOf(nm).getNotification(12345646);
        assertNotNull(nudge);
        assertEquals(ImagePickerActivity.class.getName(),
                shadowOf(nudge.contentIntent).getSavedIntent().getComponent().getClassName());
        nm.cancelAll();
        // A second unlock straight after the first brings no nudge.
        new CameraBroadCastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(shadowOf(nm).getNotification(12345646));

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=ads&utm_medium=banner"));
        // The broadcast is delivered through the looper, so it has to run before the pref is read.
        AppTestSupport.runFor(100);
        assertFalse(AppPrefs.isOrganUser());
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=(not%20set)&utm_medium=organic"));
        AppTestSupport.runFor(100);
        assertTrue(AppPrefs.isOrganUser());
    }

    @Test
    public void remoteConfigReachesEachPart() throws Exception {
        final Map<String, String> configs = new HashMap<String, String>();
        configs.put("enter_ad", "{\"en_show_limit\":4}");
        configs.put("alarm", "{\"alarm_count\":7}");
        configs.put("splash", "{\"sp_switch\":true,\"sp_show_time\":2500}");
        configs.put("third_guide", "{\"switch\":true,\"per_day_num\":5}");
        configs.put("lock_screen", "{\"switch\":true,\"pro_time\":2}");
        configs.put("float_notify", "{\"switch\":false}");
        pipe = new DataPipe();
        // Any category that is not listed is answered with an empty object.
        pipe.otherwise = "{}";
        for (Map.Entry<String, String> config : configs.entrySet()) {
            pipe.put(config.getKey(), config.getValue());
        }
        // This is set before boot so that the app's config fetch goes to the local pipe.
        System.setProperty("photowonder.notify.url", pipe.url("/get"));

        final Application app = AppTestSupport.boot();
        // Config arrives asynchronously. The await polls until every category was fetched and each
        // part holds its value. The float_notify pref is included because the alarm check below
        // depends on that switch having been applied.
        assertTrue(AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pipe.categories().containsAll(configs.keySet())
                        && app.getSharedPreferences("float_notify", 0).contains("switch")
                        && EnterAdConfig.getShowLimit(false) == 4 && SwitchConfigManager.getAlarmCount() == 7
                        && LockScreenGuideConfig.getTableDayNum() == 5 && SwitchConfigManager.getLockScreenProTime() == 2
                        && cn.garrilix.motu.splash.SplashConfig.getSplashShowTime() == 2500;
            }
        }));
        assertEquals(4, EnterAdConfig.getShowLimit(false));
        assertEquals(7, SwitchConfigManager.getAlarmCount());
        assertEquals(2500, cn.garrilix.motu.splash.SplashConfig.getSplashShowTime());
        assertTrue(LockScreenGuideConfig.isTableSwitchOn());
        assertEquals(5, LockScreenGuideConfig.getTableDayNum());
        assertTrue(SwitchConfigManager.isLockScreenSwitchOn(false));
        assertEquals(2, SwitchConfigManager.getLockScreenProTime());
        // The float notify switch off takes its daily alarm away.
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Any scheduled alarm that targets FloatNotifyReceiver fails the test. Alarms for
            // other receivers are allowed.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertFalse(intent.getComponent() != null
                    && FloatNotifyReceiver.class.getName().equals(intent.getComponent().getClassName()));
        }
    }

    /** Moves the default time zone so that the wall clock reads hour:minute now. */
    private static void clockAt(int hour, int minute) {
        // The target minute is reached by offset from the current UTC time, so the seconds stay
        // those of the real clock.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int nowMinutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // The difference is folded into 0..1439 even when it is negative. For example, UTC 23:50
        // with a target of 8:10 gives (490 - 1430) % 1440 = -940, and adding 1440 gives 500
        // minutes.
        int offset = ((hour * 60 + minute - nowMinutes) % 1440 + 1440) % 1440;
        // The offset is kept within ±12 hours. For example, UTC 10:00 with a target of 8:10 gives
        // 1330, which becomes -110 minutes.
        if (offset > 720) {
            offset -= 1440;
        }
        // The offset is converted from minutes to milliseconds, the unit SimpleTimeZone takes.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "test"));
    }
}
