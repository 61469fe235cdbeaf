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
import android.widget.TextView;

import com.duapps.resultcard.ui.MultiCardResultFragment;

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

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void coolButtonStopsTheListedAppsThenTheResultPageShows() throws Exception {
        final Application app = SceneTestSupport.start(SceneTestSupport.CONFIG);
        PackageInfo busy = new PackageInfo();
        busy.packageName = "com.example.busy";
        shadowOf(app.getPackageManager()).installPackage(busy);
        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.example.busy", 4321, new String[]{"com.example.busy"});
        p.uid = 10123;
        shadowOf(am).setProcesses(Collections.singletonList(p));

        final CpuCoolActivity activity = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        final TextView pullText = (TextView) activity.findViewById(R.id.pull_to_refresh_text);
        // the scan lists the running app
        waitFor(() -> pullText.getText().toString().startsWith("1 "));

        // the scan animation ends: the temperature shows, then the button is enabled
        activity.onScanEndFinished();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.start_cool_cpu).isEnabled());
        activity.findViewById(R.id.start_cool_cpu).performClick();
        waitFor(() -> SceneStats.getLastCoolTime(app) > 0);
        assertEquals("com.example.busy", shadowOf(am).getBackgroundPackage());
        assertTrue(CpuCoolManagerAccess.coolingActive());

        // the cooling animation ends: a cooler config with neither entrance gives the multi-card page
        activity.onCoolingFinished();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment page = activity.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
        assertTrue(page instanceof MultiCardResultFragment);
        assertTrue(com.duapps.resultcard.ui.ResultPage.isResultPageShown(activity));
    }

    @Test
    public void theLandingPageStopsTheListedAppsThenShowsTheResultPage() throws Exception {
        final Application app = SceneTestSupport.start(SceneTestSupport.CONFIG);
        PackageInfo busy = new PackageInfo();
        busy.packageName = "com.example.busy";
        shadowOf(app.getPackageManager()).installPackage(busy);
        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.example.busy", 4321, new String[]{"com.example.busy"});
        p.uid = 10123;
        shadowOf(am).setProcesses(Collections.singletonList(p));

        android.os.Bundle data = new android.os.Bundle();
        data.putString("scene_type", SceneType.BG_CPU_OVERLOAD.key);
        android.content.Intent intent = new android.content.Intent(app, LandingPageActivity.class).putExtra("extra_data", data);
        final LandingPageActivity activity = Robolectric.buildActivity(LandingPageActivity.class, intent).setup().get();
        final TextView content = (TextView) activity.findViewById(R.id.landing_content);
        waitFor(() -> content.getText().toString().startsWith("1 "));

        activity.findViewById(R.id.landing_button).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG") != null);
        assertEquals("com.example.busy", shadowOf(am).getBackgroundPackage());
        assertTrue(com.duapps.resultcard.ui.ResultPage.isResultPageShown(activity));
    }
}
