package com.duapps.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CpuCoolTest {

    @After
    public void tearDown() throws Exception {
        SceneTestSupport.finish();
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s in all. Each pass idles the main looper so posted
     * results land. The last check fails the test on timeout.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The scenes' config with the landing page's single card for the cooler and the CPU scene. */
    private static final String SINGLE = SceneTestSupport.CONFIG
            .replace("\"threshold\":70}", "\"threshold\":70,\"single\":true}")
            .replace("\"threshold\":0}", "\"threshold\":0,\"single\":true}");

    /** Starts the scenes with one app running in the background. */
    private static Application startWithABusyApp() throws Exception {
        Application app = SceneTestSupport.start(SINGLE);
        PackageInfo busy = new PackageInfo();
        busy.packageName = "com.example.busy";
        shadowOf(app.getPackageManager()).installPackage(busy);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.example.busy", 4321, new String[]{"com.example.busy"});
        p.uid = 10123;
        // The only running process, so each scan here counts exactly one app and the texts start
        // with "1 ".
        shadowOf(am).setProcesses(Collections.singletonList(p));
        return app;
    }

    private static Fragment resultPage(android.app.Activity activity) {
        // The tag the result page fragment is added under. A null return means no result page yet.
        return activity.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
    }

    /** Whether the view, moved into its page's overlay, is drawn whole inside the page. */
    private static boolean insidePage(View v, View page) {
        // A view moved into the overlay is placed by translation as well as layout, so both are
        // summed.
        float x = v.getLeft() + v.getTranslationX();
        float y = v.getTop() + v.getTranslationY();
        // A zero height means the view is not laid out, and that counts as outside.
        return v.getHeight() > 0 && x >= 0 && y >= 0 && x + v.getWidth() <= page.getWidth() && y + v.getHeight() <= page.getHeight();
    }

    @Test
    public void coolButtonStopsTheListedAppsThenTheResultPageShows() throws Exception {
        final Application app = startWithABusyApp();
        // the start names the temperature that cooling takes off (the activity's extra), so the
        // result does not rest on this machine's sensors
        android.content.Intent intent = new android.content.Intent(app, CpuCoolActivity.class).putExtra("cpu_optimize_temp_value", 4.0D);
        final CpuCoolActivity activity = Robolectric.buildActivity(CpuCoolActivity.class, intent).setup().get();
        final TextView pullText = (TextView) activity.findViewById(R.id.pull_to_refresh_text);
        // the scan lists the running app
        waitFor(() -> pullText.getText().toString().startsWith("1 "));

        // the scan animation ends: the temperature shows over the animation, then the button is enabled
        activity.onScanEndFinished();
        // Gives the temperature view time to lay out before its bounds are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View temperature = activity.findViewById(R.id.temperature_allview);
        View animation = activity.findViewById(R.id.cpu_animator_layout);
        assertTrue(temperature.getWidth() > 0 && temperature.getRight() <= animation.getWidth());
        assertTrue(activity.findViewById(R.id.start_cool_cpu).isEnabled());
        activity.findViewById(R.id.start_cool_cpu).performClick();
        // The last cool time is set once the stop step has run, so it marks that the click took
        // effect.
        waitFor(() -> SceneStats.getLastCoolTime(app) > 0);
        // The shadow records the package last passed to killBackgroundProcesses, which is the
        // listed busy app.
        assertEquals("com.example.busy", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertTrue(CpuCoolManagerAccess.coolingActive());

        // the cooling animation ends: the cooler's single card page, its header moved into the page
        activity.onCoolingFinished();
        // Runs the queued result fragment transaction so the lookup below finds it.
        activity.getFragmentManager().executePendingTransactions();
        Fragment page = resultPage(activity);
        assertTrue(page instanceof com.duapps.resultcard.ui.InnerSingleResultFragment);
        View pageView = page.getView();
        View fixed = pageView.findViewById(R.id.cpu_temper_text);
        View drop = pageView.findViewById(R.id.cpu_drop_text);
        // Lets the header move finish before the final positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // "Fixed" and "4 °C cooler" end inside the page
        assertEquals("4", ((TextView) drop.findViewById(R.id.dropd_count)).getText().toString());
        assertTrue(insidePage(fixed, pageView));
        assertTrue(insidePage(drop, pageView));
    }

    @Test
    public void theLandingPageShowsHowManyAppsItStopped() throws Exception {
        Application app = startWithABusyApp();
        android.os.Bundle data = new android.os.Bundle();
        data.putString("scene_type", SceneType.BG_CPU_OVERLOAD.key);
        android.content.Intent intent = new android.content.Intent(app, LandingPageActivity.class).putExtra("extra_data", data);
        final LandingPageActivity activity = Robolectric.buildActivity(LandingPageActivity.class, intent).setup().get();
        final TextView content = (TextView) activity.findViewById(R.id.landing_content);
        waitFor(() -> content.getText().toString().startsWith("1 "));

        activity.findViewById(R.id.landing_button).performClick();
        // The button click adds the result page asynchronously, so the test waits for it.
        waitFor(() -> resultPage(activity) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // a configured scene gets its single card page, which names the apps stopped
        assertTrue(resultPage(activity) instanceof com.duapps.resultcard.ui.InnerSingleResultFragment);
        assertEquals("1", ((TextView) resultPage(activity).getView().findViewById(R.id.apps_count)).getText().toString());
    }
}
