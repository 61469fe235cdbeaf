package com.duapps.scene;

import android.os.Bundle;

/**
 * While started, checks the memory and CPU cooler scenes every 30 minutes on the scene thread.
 * Pausing detection (SceneNotifier.scheduleRestartCheck) clears the scene thread's queue and stops
 * it.
 */
public class ScenePeriodTask implements Runnable {

    static final long PERIOD = 30 * 60 * 1000L;

    private static ScenePeriodTask instance;

    private boolean started;

    public static synchronized ScenePeriodTask getInstance() {
        if (instance == null) {
            instance = new ScenePeriodTask();
        }
        return instance;
    }

    public synchronized void start() {
        // Started once; a second start queues no second chain of runs.
        if (!started) {
            started = true;
            SceneNotifier.getInstance().postDelayed(this, PERIOD);
        }
    }

    public synchronized void stop() {
        started = false;
    }

    @Override
    public void run() {
        synchronized (this) {
            // stop only clears the flag; a run already queued returns here and ends the chain.
            if (!started) {
                return;
            }
        }
        SceneNotifier notifier = SceneNotifier.getInstance();
        notifier.dispatchScene(SceneType.BG_MEM_OVERLOAD, new Bundle());
        notifier.dispatchScene(SceneType.CPU_COOLER, new Bundle());
        synchronized (this) {
            // Checked again after the dispatches, so a stop during them ends the chain.
            if (started) {
                notifier.postDelayed(this, PERIOD);
            }
        }
    }
}
