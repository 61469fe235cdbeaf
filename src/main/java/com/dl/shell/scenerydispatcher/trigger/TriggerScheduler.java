package com.dl.shell.scenerydispatcher.trigger;

import android.content.Context;
import android.os.Handler;

import com.dl.shell.scenerydispatcher.SceneryHandler;

/**
 * Turns trigger events into scene checks: each period checks memory, phone temperature and the
 * flashlight scene, one after the other.
 */
public class TriggerScheduler {

    /**
     * These names are spelled as the scenes register them, and each must match a scene's getName.
     */
    private static final String[] PERIOD_SCENES = {
            "scenery_memoryusage", "scenery_phonetemperture", "scenery_flashlight"};
    private static final long STEP_MILLIS = 1000;
    private static TriggerScheduler instance;
    private final Handler handler;

    private TriggerScheduler(Context context) {
        // The main looper runs every period check on the main thread. The context is used only for
        // its looper.
        handler = new Handler(context.getMainLooper());
    }

    public static synchronized TriggerScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new TriggerScheduler(context);
        }
        return instance;
    }

    public void dispatch(TriggerEvent event) {
        if (event.type == TriggerEvent.TYPE_PERIOD) {
            for (int i = 0; i < PERIOD_SCENES.length; i++) {
                final String scene = PERIOD_SCENES[i];
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SceneryHandler.getInstance().onSceneryOccur(scene, null);
                    }
                }, STEP_MILLIS * i);
            }
        }
    }

    public void stopAll() {
        // A null token removes every pending check, including those of earlier periods.
        handler.removeCallbacksAndMessages(null);
    }
}
