package com.daldato.outerads.ad.notification;

import static com.daldato.outerads.OuterAdsTestSupport.idleAll;
import static com.daldato.outerads.OuterAdsTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import cn.garrilix.motu.AppTestSupport;

import com.daldato.outerads.AdConfig;
import com.daldato.outerads.AdPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The app's start starts the notification ad schedule, whose load ends in no ad. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OuterAdsStartTest {

    @Test
    public void theAppsStartRunsTheChecksAndTheLoadEndsInNoAd() throws Exception {
        Application app = AppTestSupport.boot();
        // No protect time, so the checks pass.
        AdConfig.parseConfig(app, "{\"na_pro_time\":0,\"na_org_pro_time\":0}");
        idleAll();

        assertTrue(AdPrefs.getLastTryTime(app) > 0);
        assertTrue(reported("event nac noasf5=1"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }
}
