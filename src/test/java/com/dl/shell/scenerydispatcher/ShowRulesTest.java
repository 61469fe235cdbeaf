package com.dl.shell.scenerydispatcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daldato.framework.service.core.cpu.monitor.CpuMonitorTest;
import com.daldato.library.notify.DataPipe;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Checks the rules a scenery config sets on showing a scene: new-user protection, per-scene and
 * overall show caps, the gap between scenes, and the priority window that can pass the gap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowRulesTest {

    private static final long HOUR = SceneryDispatcherTest.HOUR;
    private Application app;
    private SceneryHandler handler;

    private DataPipe pipe;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // First launch is set 10 h back, so a 12 h protection still holds and a 6 h one has
        // already run out.
        PreferenceHelper.saveFirstLaunchTime(app, System.currentTimeMillis() - 10 * HOUR);
        pipe = new DataPipe().init();
        // Starts with an empty config; each test then sets its own rules through apply.
        SceneryDispatcherTest.start(app, pipe, "{}");
        handler = SceneryHandler.getInstance();
    }

    @After
    public void tearDown() {
        pipe.stop();
    }

    /**
     * Saves the config, re-applies it and drains pending work, so the next checkScenery already
     * sees the new rules.
     */
    private void apply(String config) {
        PreferenceHelper.saveSceneryConfig(app, config);
        SceneryConfigLoader.applyConfig();
        SceneryDispatcherTest.idle();
    }

    @Test
    public void newUserProtectionAndSceneCap() {
        apply("{\"GeneralConfig\":{\"new_user_pro_time_hour\":12,\"general_time_interval_hour\":0},"
                + "\"Uninstall\":{\"switch\":true,\"total_show_num\":1},\"Install\":{\"switch\":false}}");
        // installed 10 h ago, protected for 12 h
        assertFalse(handler.checkScenery("scenery_uninstall", null));

        apply("{\"GeneralConfig\":{\"new_user_pro_time_hour\":6,\"general_time_interval_hour\":0},"
                + "\"Uninstall\":{\"switch\":true,\"total_show_num\":1},\"Install\":{\"switch\":false}}");
        assertTrue(handler.checkScenery("scenery_uninstall", null));
        assertFalse(handler.checkScenery("scenery_install", null));

        // With total_show_num at 1, one recorded show reaches the scene's cap.
        PreferenceHelper.recordShown(app, "scenery_uninstall");
        assertFalse(handler.checkScenery("scenery_uninstall", null));
    }

    @Test
    public void generalGapAndCapHoldUnlessPriorityIsGranted() {
        String scenes = "\"Uninstall\":{\"switch\":true},\"Install\":{\"switch\":true}";
        apply("{\"GeneralConfig\":{\"new_user_pro_time_hour\":0,\"general_time_interval_hour\":6,"
                + "\"general_total_show_num\":2}," + scenes + "}");
        assertTrue(handler.checkScenery("scenery_install", null));
        SceneShowRules.getInstance().onSceneShown();
        // another scene within the 6 h gap
        assertFalse(handler.checkScenery("scenery_uninstall", null));

        // The priority window ends one hour from now; the last config moves time_stamp two hours
        // earlier, to one hour ago.
        long until = System.currentTimeMillis() + HOUR;
        apply("{\"GeneralConfig\":{\"new_user_pro_time_hour\":0,\"general_time_interval_hour\":6,"
                + "\"general_total_show_num\":2,\"priority\":1,\"time_stamp\":" + until + "}," + scenes + "}");
        assertTrue(handler.checkScenery("scenery_uninstall", null));

        // priority does not lift the cap on all shows
        SceneShowRules.getInstance().onSceneShown();
        assertFalse(handler.checkScenery("scenery_uninstall", null));

        // an expired priority no longer passes the gap
        apply("{\"GeneralConfig\":{\"new_user_pro_time_hour\":0,\"general_time_interval_hour\":6,"
                + "\"general_total_show_num\":5,\"priority\":1,\"time_stamp\":" + (until - 2 * HOUR) + "}," + scenes + "}");
        assertFalse(handler.checkScenery("scenery_uninstall", null));
    }

    @Test
    public void phoneTemperatureSceneShowsFromItsThreshold() throws Exception {
        apply("{\"GeneralConfig\":{\"new_user_pro_time_hour\":0,\"general_time_interval_hour\":0},"
                + "\"PhoneTemp\":{\"switch\":true,\"config_phonetemp\":42}}");
        // The zone reading is in thousandths of a degree: 41000 is below config_phonetemp 42, and
        // 42000 equals it, so the threshold is inclusive.
        CpuMonitorTest.thermalZone("41000");
        assertFalse(handler.checkScenery("scenery_phonetemperture", null));
        CpuMonitorTest.thermalZone("42000");
        assertTrue(handler.checkScenery("scenery_phonetemperture", null));
    }
}
