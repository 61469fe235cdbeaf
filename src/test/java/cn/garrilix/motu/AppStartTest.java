package cn.garrilix.motu;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrilix.motu.floatnotify.FloatNotifyReceiver;
import cn.garrilix.motu.lockscreen.LockScreenCallback;
import cn.garrilix.motu.lockscreen.LockScreenCard;
import cn.garrilix.motu.lockscreen.LockScreenPromoCard;
import cn.garrilix.motu.lockscreen.LockScreenTipCard;
import cn.garrilix.motu.photowonder.AboutActivity;
import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.TestActivity;
import cn.garrilix.motu.resultpage.SingleCardResultActivity;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lockscreen.ChargingManager;
import com.duapps.ad.base.AdSourceConfig;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.scene.SceneContextProvider;
import com.photo.beautycamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program: the application sets up every module it names; the about screen and
 * the debug menu.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.boot();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.forgetSingletons();
    }

    @Test
    public void startSetsUpEveryModule() throws Exception {
        // The daemon service, the ad network with the license's placements, scenes, lock screen
        // with the app's cards and callback, swipe menu.
        Intent service = shadowOf(app).getNextStartedService();
        boolean daemon = false;
        while (service != null) {
            daemon |= DaemonService.class.getName().equals(service.getComponent().getClassName());
            service = shadowOf(app).getNextStartedService();
        }
        assertTrue(daemon);
        assertNotNull(DuAdNetwork.getContext());
        assertNotNull(AdSourceConfig.getInstance(app).getPlacementId(AppKeys.EventIds.eventIdK));
        assertNotNull(SceneContextProvider.getContext());
        ChargingManager charging = ChargingManager.getInstance(app);
        assertTrue(field(charging, "callback") instanceof LockScreenCallback);
        List<?> panels = (List<?>) field(charging, "panels");
        assertEquals(3, panels.size());
        assertTrue(panels.get(0) instanceof LockScreenCard && panels.get(1) instanceof LockScreenTipCard
                && panels.get(2) instanceof LockScreenPromoCard);
        // The swipe menu, started with this application.
        assertSame(app, LazySwipeApp.getInstance().getContext());

        // The 12-hour period alarm and the daily 08:00 float notify alarm.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        boolean period = false, daily = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ((app.getPackageName() + ".action.PERIOD").equals(intent.getAction())) {
                period = alarm.getIntervalMs() == AlarmManager.INTERVAL_HALF_DAY;
            }
            if (intent.getComponent() != null
                    && FloatNotifyReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.getTriggerAtMs());
                daily = alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY && at.get(Calendar.HOUR_OF_DAY) == 8;
            }
        }
        assertTrue(period);
        assertTrue(daily);

        // The filter-down notice waits for the phone to be unlocked.
        boolean unlockWatch = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            IntentFilter filter = wrapper.getIntentFilter();
            unlockWatch |= filter.hasAction(Intent.ACTION_USER_PRESENT)
                    && wrapper.getBroadcastReceiver().getClass().getName().startsWith("cn.garrilix.motu.filterdown.FilterDownManager");
        }
        assertTrue(unlockWatch);
    }

    @Test
    public void aboutShowsTheVersionLine() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = (TextView) about.findViewById(R.id.about_version);
        assertEquals("Version 1.0", version.getText().toString());
    }

    @Test
    public void debugMenuOpensTheResultPage() {
        TestActivity menu = Robolectric.buildActivity(TestActivity.class).setup().get();
        ListView list = menu.getListView();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("结果页".equals(list.getAdapter().getItem(i))) {
                row = i;
            }
        }
        list.performItemClick(null, row, row);
        assertEquals(SingleCardResultActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
