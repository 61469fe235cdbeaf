package com.daldato.outerads.ad.notification;

import static com.daldato.outerads.OuterAdsTestSupport.idleAll;
import static com.daldato.outerads.OuterAdsTestSupport.reported;
import static com.daldato.outerads.OuterAdsTestSupport.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.daldato.outerads.AdConfig;
import com.daldato.outerads.AdPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationAdSchedulerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setField(null, NotificationAdScheduler.class, "instance", null);
        setField(null, NotificationAdLoader.class, "instance", null);
        // No protect time, so the checks pass unless a case says otherwise.
        AdConfig.parseConfig(app, "{\"na_pro_time\":0,\"na_org_pro_time\":0}");
    }

    /** Starts the schedule afresh (no last try) and runs the first check. */
    private void runFirstCheck() {
        app.getSharedPreferences("outerads_prefs", Context.MODE_PRIVATE).edit().remove("last_try_time").commit();
        ShadowLog.clear();
        NotificationAdScheduler.getInstance().start(app);
        idleAll();
    }

    @Test
    public void eachCheckRefusesInTurn() {
        app.getSharedPreferences("outerads_prefs", Context.MODE_PRIVATE).edit().putBoolean("notification_ad_on", false).commit();
        runFirstCheck();
        assertFalse(reported("event nac noasf5=1"));
        assertTrue(ShadowLog.getLogsForTag("StatsService").isEmpty());
        app.getSharedPreferences("outerads_prefs", Context.MODE_PRIVATE).edit().putBoolean("notification_ad_on", true).commit();

        AdConfig.parseConfig(app, "{\"na_org_switch\":false,\"na_pro_time\":0,\"na_org_pro_time\":0}");
        runFirstCheck();
        assertTrue(reported("event nac noasf1=1"));

        // Organic users get 2 hours by default; the app has hardly been used.
        AdConfig.parseConfig(app, "{\"na_pro_time\":0}");
        runFirstCheck();
        assertTrue(reported("event nac noasf2=1"));
        // The non-organic rule has none.
        AdPrefs.setOrganic(app, false);
        runFirstCheck();
        assertTrue(reported("event nac noasf5=1"));

        AdPrefs.resetShowCountStartTime(app);
        AdPrefs.setShowCount(app, 2);
        runFirstCheck();
        assertTrue(reported("event nac noasf3=1"));

        AdPrefs.setShowCount(app, 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        runFirstCheck();
        assertTrue(reported("event nac noasf4=1"));
    }

    @Test
    public void dailyLimitOpensAgainOnceTheDayIsOver() {
        AdPrefs.resetShowCountStartTime(app);
        AdPrefs.setShowCount(app, 2);
        runFirstCheck();
        assertTrue(reported("event nac noasf3=1"));

        // A day later: the window began more than 24 hours ago.
        long dayAgo = System.currentTimeMillis() - Duration.ofHours(24).plusMinutes(1).toMillis();
        app.getSharedPreferences("outerads_prefs", Context.MODE_PRIVATE).edit().putLong("show_count_start_time", dayAgo).commit();
        runFirstCheck();
        assertEquals(0, AdPrefs.getShowCount(app));
        assertTrue(reported("event nac noasf5=1"));
    }

    @Test
    public void startAfterAnEarlierTryWaitsTheRestOfTheInterval() {
        AdPrefs.setLastTryTime(app, System.currentTimeMillis() - Duration.ofHours(2).toMillis());
        ShadowLog.clear();
        NotificationAdScheduler.getInstance().start(app);
        idleAll();
        assertTrue(ShadowLog.getLogsForTag("StatsService").isEmpty());

        for (android.os.Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idleFor(Duration.ofHours(4).plusSeconds(1).toMillis(), TimeUnit.MILLISECONDS);
        }
        idleAll();
        assertTrue(reported("event nac noasf5=1"));
    }
}
