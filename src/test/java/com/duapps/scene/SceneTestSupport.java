package com.duapps.scene;

import android.app.Application;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.resultcard.ui.AdCardManager;
import com.duapps.scene.cpucool.CpuCoolManager;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Starts the scene part as the app does, from a clean state. */
final class SceneTestSupport {

    /**
     * Intervals are hours per scene; battery_low's 12 h is what the tests rely on. gap_minutes 0
     * lets dispatches run back to back.
     */
    static final String CONFIG = "{\"online\":true,\"restart_hours\":4,\"max_daily\":3,\"gap_minutes\":0,"
            + "\"scenes\":{"
            + "\"battery_low\":{\"switch\":true,\"interval\":12,\"threshold\":30},"
            + "\"battery_sharpdec\":{\"switch\":true,\"interval\":12,\"threshold\":3},"
            + "\"bg_cpu_overload\":{\"switch\":true,\"interval\":24,\"threshold\":70},"
            + "\"bg_mem_overload\":{\"switch\":true,\"interval\":24,\"threshold\":101},"
            + "\"cpu_cooler\":{\"switch\":true,\"interval\":8,\"threshold\":0}},"
            + "\"adunlock\":{\"interval_min\":0,\"entrances\":[\"iscene\",\"landing\"]}}";

    static Application start(String config) throws Exception {
        // Clears the singletons so each test builds them against its own application.
        reset(SceneNotifier.class, "instance");
        reset(ScenePeriodTask.class, "instance");
        reset(SceneScreenSwitch.class, "instance");
        CpuCoolManager.instance = null;
        // NineOldAndroids keeps its frame handler per thread; one made in an earlier test may be
        // bound to a looper that is gone.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // Drops this thread's stale handler so a fresh one is made on the current looper.
        Field animationHandler = com.nineoldandroids.animation.ValueAnimator.class.getDeclaredField("sAnimationHandler");
        animationHandler.setAccessible(true);
        ((ThreadLocal<?>) animationHandler.get(null)).remove();
        // Cached ad card controllers belong to an earlier test's application.
        Field controllers = AdCardManager.class.getDeclaredField("controllerCache");
        controllers.setAccessible(true);
        ((java.util.Map<?, ?>) controllers.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        DuAdNetwork.aM(app, "{}");
        // The config is saved before initialize so startup reads it.
        SceneConfigManager.saveConfig(app, config);
        SceneContextProvider.SceneInitConfig c = new SceneContextProvider.SceneInitConfig(app);
        // finish() removes the pipe listener by this same key, so the two must match.
        c.dataKey = "scene_test_key";
        c.guideIdOneValue = 11;
        c.guideIdTwoValue = 12;
        c.guideIdThreeValue = 13;
        c.innerMultiFirst = 21;
        c.innerMultiSecond = 22;
        c.innerSingleFirst = 23;
        c.innerSingleSecond = 24;
        SceneContextProvider.initialize(c);
        return app;
    }

    /**
     * Drops the scenes' data pipe listener: the pipe is static, and a later test's pipe would
     * hand it data for an app that is gone.
     */
    static void finish() throws Exception {
        Field listeners = com.daldato.library.notify.NotifyContext.class.getDeclaredField("sListeners");
        listeners.setAccessible(true);
        java.util.Map<?, ?> map = (java.util.Map<?, ?>) listeners.get(null);
        synchronized (map) {
            map.remove("scene_test_key");
        }
    }

    /**
     * Sets a static field to null, so the next access creates a new instance.
     */
    private static void reset(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
