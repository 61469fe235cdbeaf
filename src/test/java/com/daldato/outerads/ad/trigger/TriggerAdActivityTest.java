package com.daldato.outerads.ad.trigger;

import static com.daldato.outerads.OuterAdsTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.daldato.outerads.OuterAdsManager;
import com.daldato.outerads.R;
import com.daldato.outerads.ad.view.CommonRippleTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TriggerAdActivityTest {

    @After
    public void tearDown() {
        OuterAdsManager.getInstance().setTriggerButtonStyle(null);
    }

    @Test
    public void loadsThenOffersRetryInTheAppsStyleAndRetries() {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity's gift box hands over a style like this before it opens the activity.
        OuterAdsManager.getInstance().setTriggerButtonStyle(new TriggerButtonStyle.ButtonStyleBuilder()
                .setBackgroundColor(R.color.ad_trigger_btn_color)
                .setCornerRadius(R.dimen.trigger_btn_radius)
                .setTextColor(R.color.ad_trigger_btn_color_default)
                .build());
        TriggerAdActivity activity = Robolectric.buildActivity(TriggerAdActivity.class).setup().get();
        CommonRippleTextView retry = activity.findViewById(R.id.trigger_retry_btn);
        String loading = app.getString(R.string.trigger_btn_loading_text);

        assertEquals(loading, retry.getText().toString());
        assertFalse(retry.isClickable());

        // The loading animation runs some seconds; no ad comes.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(reported("event taac tale_1001=1"));
        assertEquals(app.getString(R.string.trigger_btn_failed_text), retry.getText().toString());
        assertTrue(retry.isClickable());
        assertEquals(app.getColor(R.color.ad_trigger_btn_color_default), retry.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_refresh).getVisibility());
        assertTrue(reported("event taac tars=1"));

        ShadowLog.clear();
        retry.performClick();
        assertEquals(loading, retry.getText().toString());
        ShadowLooper.idleMainLooper();
        assertTrue(reported("event taac tarc1=1"));
        assertTrue(reported("event taac tale_1001=1"));
    }
}
