package com.daldato.outerads.ad.splash;

import static com.daldato.outerads.OuterAdsTestSupport.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.daldato.outerads.OuterAdsManager;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdTest {

    /** A splash screen, as the app's: it hears the codes. */
    public static class Splash extends Activity implements SplashAdListener {
        /**
         * Every code that onSplashAdUpdate receives, in order of arrival.
         */
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onSplashAdUpdate(int code) {
            codes.add(code);
        }
    }

    /** Where the splash goes on to. */
    public static class Next extends Activity {
    }

    private Application app;
    private Splash splash;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manager is set up before the splash is built, so the splash ad has its config.
        OuterAdsManager.getInstance().init(app);
        splash = Robolectric.buildActivity(Splash.class).setup().get();
    }

    @Test
    public void loadReportsFailureWithoutAnAdAndTheAdScreenGoesOn() {
        // No ad can load, so the first code delivered once the main looper runs is CODE_AD_FAILED.
        SplashAdManager.getInstance().loadSplashAd(splash, Next.class);
        ShadowLooper.idleMainLooper();
        assertEquals(SplashAdManager.CODE_AD_FAILED, (int) splash.codes.get(0));

        // Without a cached ad the ad screen finishes at once but still starts Next, so the flow
        // goes on.
        SplashScreenAdActivity adScreen = Robolectric.buildActivity(SplashScreenAdActivity.class).setup().get();
        assertTrue(adScreen.isFinishing());
        Intent next = shadowOf(adScreen).getNextStartedActivity();
        assertEquals(Next.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void stoppedOrSwitchedOffTheSplashHearsNothing() {
        SplashAdManager.getInstance().loadSplashAd(splash, Next.class);
        // Stopping before the looper runs means the failure code is never delivered.
        SplashAdManager.getInstance().stopSplashAd();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.codes.isEmpty());

        // With sp_switch false, loading does nothing and the splash hears no code.
        OuterAdsManager.getInstance().parseSplashConfig("{\"sp_switch\":false,\"sp_show_time\":2000}");
        SplashAdManager.getInstance().loadSplashAd(splash, Next.class);
        ShadowLooper.idleMainLooper();
        assertTrue(splash.codes.isEmpty());
    }

    @Test
    public void adScreenShowsTheAdThenGoesOnByItself() throws Exception {
        SplashAdManager.getInstance().loadSplashAd(splash, Next.class);
        final TestAd ad = new TestAd();
        // The manager's loader is replaced so getCachedAd returns the test ad.
        setField(SplashAdManager.getInstance(), SplashAdManager.class, "adLoader", new AdLoader(app, 10114) {
            @Override
            public AdInfo getCachedAd() {
                return ad;
            }
        });

        SplashScreenAdActivity adScreen = Robolectric.buildActivity(SplashScreenAdActivity.class).setup().get();
        assertEquals("Install", ((TextView) adScreen.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertFalse(adScreen.isFinishing());
        // After SHOW_TIME_MS the screen finishes by itself and starts Next.
        ShadowLooper.idleMainLooper(SplashScreenAdActivity.SHOW_TIME_MS, TimeUnit.MILLISECONDS);
        assertTrue(adScreen.isFinishing());
        assertEquals(Next.class.getName(), shadowOf(adScreen).getNextStartedActivity().getComponent().getClassName());
        // A second null shows Next was started exactly once.
        assertNull(shadowOf(adScreen).getNextStartedActivity());
    }
}
