package com.daldato.outerads.ad.trigger;

import static com.daldato.outerads.OuterAdsTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import cn.garrilix.motu.AppTestSupport;
import cn.garrilix.motu.photowonder.MainActivity;

import com.daldato.outerads.OuterAdsManager;
import com.daldato.outerads.R;
import com.duapps.ad.view.CommonRippleTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TriggerAdActivityTest {

    @After
    public void tearDown() throws Exception {
        // The style and the booted app are cleared so the next test starts without MainActivity's
        // style.
        OuterAdsManager.getInstance().setTriggerButtonStyle(null);
        AppTestSupport.end();
    }

    @Test
    public void giftBoxOpensItThenItLoadsAndOffersRetryInTheAppsStyleAndRetries() throws Exception {
        Application app = AppTestSupport.boot();
        // The back camera is added before MainActivity is built.
        AppTestSupport.addBackCamera();
        // MainActivity's gift box hands over its style and opens the activity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Earlier starts are cleared so the next started intent is the one from the gift box.
        org.robolectric.Shadows.shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.trigger).performClick();
        Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TriggerAdActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from that very intent so it gets the style handed over.
        TriggerAdActivity activity = Robolectric.buildActivity(TriggerAdActivity.class, started).setup().get();
        CommonRippleTextView retry = activity.findViewById(R.id.trigger_retry_btn);
        String loading = app.getString(R.string.trigger_btn_loading_text);

        assertEquals(loading, retry.getText().toString());
        // While loading, the button shows the loading text and takes no clicks.
        assertFalse(retry.isClickable());

        // The loading animation runs some seconds; no ad comes.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // tale_1001 is reported when the load ends without an ad.
        assertTrue(reported("event taac tale_1001=1"));
        assertEquals(app.getString(R.string.trigger_btn_failed_text), retry.getText().toString());
        assertTrue(retry.isClickable());
        // The background takes the app's trigger color through the handed-over style.
        assertEquals(app.getColor(R.color.ad_trigger_btn_color),
                ((GradientDrawable) retry.getBackground()).getColor().getDefaultColor());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_refresh).getVisibility());
        assertTrue(reported("event taac tars=1"));

        // The log is cleared so the second tale_1001 must come from the retry.
        ShadowLog.clear();
        retry.performClick();
        // The retry shows the loading text at once, before the looper runs.
        assertEquals(loading, retry.getText().toString());
        ShadowLooper.idleMainLooper();
        assertTrue(reported("event taac tarc1=1"));
        assertTrue(reported("event taac tale_1001=1"));
    }
}
