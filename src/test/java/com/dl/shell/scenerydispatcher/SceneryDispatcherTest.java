package com.dl.shell.scenerydispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.daldato.cache.ServiceLocator;
import com.daldato.cache.base.core.service.memory.MemoryProvider;
import com.daldato.library.dxbase.LooperProvider;
import com.daldato.library.notify.DataPipe;
import com.dl.shell.scenerydispatcher.report.InstallReceiver;
import com.dl.shell.scenerydispatcher.scene.SceneryExecutorRegistry;
import com.dl.shell.scenerydispatcher.trigger.BatteryInfoReceiver;
import com.dl.shell.scenerydispatcher.trigger.NetworkChangeReceiver;
import com.dl.shell.scenerydispatcher.trigger.PackageChangeReceiver;
import com.dl.shell.scenerydispatcher.trigger.cooler.CoolerTrigger;
import com.dl.shell.scenerydispatcher.ui.ShellDialogActivity;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;
import com.renrelix.callmonitor.CallScoreProvider;
import com.renrelix.callmonitor.registry.ComponentRegistry;
import com.renrelix.callmonitor.util.DialogPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneryDispatcherTest {

    /**
     * One hour, 3600000 ms.
     */
    static final long HOUR = AlarmManager.INTERVAL_HOUR;
    /**
     * New users are protected for 6 hours; an interval of 0 puts no gap between shows; caller
     * scenes allow 2 shows in all.
     */
    static final String CONFIG = "{\"GeneralConfig\":{\"new_user_pro_time_hour\":6,\"general_total_show_num\":24,"
            + "\"general_time_interval_hour\":0},"
            + "\"CallerScene\":{\"caller_total_show_num\":2,"
            + "\"CallerSpamAnswer\":{\"switch\":true,\"total_show_num\":5,\"newButtonType\":1,\"contentType\":0}},"
            + "\"Install\":{\"switch\":true,\"recommend_pkg\":\"com.example.antivirus\"},"
            + "\"Uninstall\":{\"switch\":true,\"total_show_num\":1}}";

    /**
     * Each start takes a new pipe id, so one stored by an earlier test in the same run is not
     * reused.
     */
    private static int pipeIds;
    private Application app;
    private DataPipe pipe;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pipe = new DataPipe().init();
    }

    @After
    public void tearDown() {
        pipe.stop();
    }

    /** Starts the dispatcher with the config that the data pipe serves. */
    static void start(Context context, DataPipe pipe, String config) throws InterruptedException {
        String pipeId = "shell_scenery_" + (++pipeIds);
        pipe.put(pipeId, config);
        SceneryLibrary.SceneryOptions options = new SceneryLibrary.SceneryOptions(context);
        options.dataPipeId = pipeId;
        options.callerReportSid = 1;
        options.shellRecommendSid = 2;
        assertTrue(SceneryLibrary.init(options));
        // Init runs on the work looper; the config arrives on drain, and the second idle applies
        // it.
        idle();
        pipe.drain();
        idle();
    }

    /**
     * The work looper is idled again so work posted from the main looper finishes in the same
     * call.
     */
    static void idle() {
        shadowOf(LooperProvider.getWorkLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(LooperProvider.getWorkLooper()).idle();
    }

    /**
     * Without a dataPipeId, init throws.
     */
    @Test(expected = RuntimeException.class)
    public void optionsWithoutDataPipeAreRefused() {
        SceneryLibrary.SceneryOptions options = new SceneryLibrary.SceneryOptions(app);
        options.callerReportSid = 1;
        options.shellRecommendSid = 2;
        SceneryLibrary.init(options);
    }

    @Test
    public void initLoadsConfigStoresFirstLaunchAndStartsTriggers() throws Exception {
        start(app, pipe, CONFIG);

        assertTrue(PreferenceHelper.getFirstLaunchTime(app) > 0);
        // Both sides go through JSONObject so spacing and key order do not matter.
        assertEquals(new org.json.JSONObject(CONFIG).toString(),
                new org.json.JSONObject(PreferenceHelper.getSceneryConfig(app)).toString());
        assertEquals("com.example.antivirus",
                SceneryExecutorRegistry.getInstance().getExecutor("scenery_install").recommendPackage);
        assertNotNull(SceneryExecutorRegistry.getInstance().getExecutor("scenery_caller_spamanswer"));
        List<Class<?>> receivers = new ArrayList<Class<?>>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            receivers.add(wrapper.getBroadcastReceiver().getClass());
        }
        assertTrue(receivers.toString(), receivers.contains(InstallReceiver.class)
                && receivers.contains(BatteryInfoReceiver.class) && receivers.contains(PackageChangeReceiver.class)
                && receivers.contains(NetworkChangeReceiver.class));
        // the period alarm
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
        // The next period time lies in the future.
        assertTrue(PreferenceHelper.getNextPeriodTime(app) > System.currentTimeMillis());
        // the cooler trigger reads the device's memory
        CoolerTrigger.getInstance().collectResult();
        MemoryProvider memory = (MemoryProvider) ServiceLocator.getInstance().getService(MemoryProvider.class);
        assertTrue(memory.getFreeMemory() > 0 && memory.getTotalMemory() > memory.getFreeMemory());
    }

    @Test
    public void installedAppRaisesScenePageWhoseButtonOpensTheRecommendedApp() throws Exception {
        // A first launch 10 hours ago is past the 6 hour protect time, so the scene can show.
        PreferenceHelper.saveFirstLaunchTime(app, System.currentTimeMillis() - 10 * HOUR);
        start(app, pipe, CONFIG);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        idle();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ShellDialogActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("scenery_install", page.getStringExtra("scenery_extra_name"));
        // One show counts once for the install scene.
        assertEquals(1, PreferenceHelper.getTotalCount(app, "scenery_install"));

        ActivityController<ShellDialogActivity> controller = Robolectric.buildActivity(ShellDialogActivity.class, page).setup();
        ShellDialogActivity activity = controller.get();
        // Theme.Dialog sets no minimum width: the page keeps its own (288dp), so it and its button show whole.
        assertTrue(activity.getWindow().getDecorView().getWidth() >= 288 * activity.getResources().getDisplayMetrics().density);
        assertEquals(app.getString(com.photo.beautycamera.R.string.shell_dlsdk_battery_install_button),
                ((TextView) activity.findViewById(ResIds.ViewIds.install_btn_textview)).getText().toString());
        activity.findViewById(ResIds.ViewIds.jump_to_google_play).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.example.antivirus"));
        // The store button opens the recommended app's page and closes the scene page.
        assertTrue(activity.isFinishing());

        // Home closes the page
        ShellDialogActivity second = Robolectric.buildActivity(ShellDialogActivity.class, page).setup().get();
        // A second page is used because the first is already finishing.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void callMonitorCardsFollowTheCallerScenes() throws Exception {
        PreferenceHelper.saveFirstLaunchTime(app, System.currentTimeMillis() - 10 * HOUR);
        start(app, pipe, CONFIG);
        // Card kind 1 is the spam-answer scene.
        String spamAnswer = SceneryIds.idToName.get(1);

        // the after-call card asks with its card kind; each card shown counts for the caller scenes
        assertTrue(DialogPolicy.canPopDialog(1));
        // Idling between asks lets each show be counted before the next ask.
        idle();
        assertTrue(DialogPolicy.canPopDialog(1));
        idle();
        // The third ask is refused: caller scenes allow 2 shows although spam answer allows 5.
        assertFalse(DialogPolicy.canPopDialog(1));
        assertEquals(2, PreferenceHelper.getDailyCount(app, spamAnswer));
        // spam missed (2) is not switched on in the config
        assertFalse(DialogPolicy.canPopDialog(2));

        CallScoreProvider card = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class);
        // At level 0 for kind 1, computeScore gives 1.
        assertEquals(0, card.getLevel(1));
        assertEquals(1, card.computeScore(card.getLevel(1), 1));
    }
}
