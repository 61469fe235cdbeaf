package com.daldato.outerads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OuterAdsManagerTest {

    @Test
    public void keepsTheServerConfigPerUserKind() {
        Application app = RuntimeEnvironment.getApplication();
        // The singleton is not reset here; init hands it this test's Application.
        OuterAdsManager manager = OuterAdsManager.getInstance();
        manager.init(app);

        // Plain na_ keys set the false kind and na_org_ keys the true kind, as the asserts below
        // show.
        manager.parseAdConfig("{\"na_switch\":false,\"na_interval\":12,\"na_org_interval\":3,"
                + "\"na_pro_time\":0,\"na_org_show_limit\":5}");
        assertFalse(AdConfig.isNotificationAdEnabled(app, false));
        assertTrue(AdConfig.isNotificationAdEnabled(app, true));
        assertEquals(12, AdConfig.getShowIntervalHours(app, false));
        assertEquals(3, AdConfig.getShowIntervalHours(app, true));
        assertEquals(0, AdConfig.getProtectTimeHours(app, false));
        // The true kind keeps a protect time of 2 although na_pro_time is 0, so that key sets only
        // the false kind.
        assertEquals(2, AdConfig.getProtectTimeHours(app, true));
        assertEquals(5, AdConfig.getShowLimit(app, true));

        // Missing keys reset.
        manager.parseAdConfig("{\"na_org_interval\":3}");
        // Keys missing from a parsed config fall back to their defaults: interval 6, switch on.
        assertEquals(6, AdConfig.getShowIntervalHours(app, false));
        assertTrue(AdConfig.isNotificationAdEnabled(app, false));
        // Broken JSON changes nothing.
        manager.parseAdConfig("{\"na_org_interval\":");
        // The value from the last good parse, 3, stays.
        assertEquals(3, AdConfig.getShowIntervalHours(app, true));
    }
}
