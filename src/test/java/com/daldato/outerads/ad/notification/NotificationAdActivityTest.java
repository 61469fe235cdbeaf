package com.daldato.outerads.ad.notification;

import static com.daldato.outerads.OuterAdsTestSupport.reported;
import static com.daldato.outerads.OuterAdsTestSupport.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.outerads.OuterAdsTestSupport.TestAd;
import com.daldato.outerads.R;
import com.duapps.ad.AdLoader;
import com.duapps.ad.entity.entity.AdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationAdActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The loader is a singleton, so clearing it keeps an ad handed to one test from reaching
        // the next.
        setField(null, NotificationAdLoader.class, "instance", null);
    }

    /** Hands the loader an ad, as one that loaded. */
    private void loaderHolds(final AdInfo ad) throws Exception {
        NotificationAdLoader loader = NotificationAdLoader.getInstance(app, 10113);
        // The loader's ad source is swapped for one whose getAdInfo returns the given ad, so no
        // real load runs.
        setField(loader, NotificationAdLoader.class, "nativeAd", new AdLoader(app, 10113) {
            @Override
            public AdInfo getAdInfo() {
                return ad;
            }
        });
    }

    @Test
    public void withoutAnAdTheActivityClosesAtOnce() {
        // No loaderHolds call here, so the fresh loader from setUp has no ad to show.
        NotificationAdActivity activity = Robolectric.buildActivity(NotificationAdActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheCardAndClosesOnHomeOrRecentsOnly() throws Exception {
        loaderHolds(new TestAd());
        ActivityController<NotificationAdActivity> controller = Robolectric.buildActivity(NotificationAdActivity.class).setup();
        NotificationAdActivity activity = controller.get();
        LinearLayout content = activity.findViewById(R.id.fragment);
        assertEquals(1, content.getChildCount());
        assertEquals("Sky Photo", ((TextView) content.findViewById(R.id.ad_title)).getText().toString());
        assertTrue(reported("event nbas {\"nabss\":\"test\"} (0,1,4)"));

        // The power menu ("globalactions") must leave the card open; only "homekey" and
        // "recentapps" close it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "globalactions"));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // A second activity is built because the first is already finishing and cannot show the
        // recents case.
        NotificationAdActivity second = Robolectric.buildActivity(NotificationAdActivity.class).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
    }

    @Test
    public void closesAfterTheConfiguredHours() throws Exception {
        // The config is parsed before the activity starts, so its timer takes the 3 hours.
        com.daldato.outerads.AdConfig.parseConfig(app, "{\"na_org_interval\":3}");
        loaderHolds(new TestAd());
        NotificationAdActivity activity = Robolectric.buildActivity(NotificationAdActivity.class).setup().get();

        // 3 hours are 180 minutes: at 179 the card is still open, and one more minute closes it.
        ShadowLooper.idleMainLooper(3 * 60 - 1, TimeUnit.MINUTES);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertTrue(activity.isFinishing());
    }
}
