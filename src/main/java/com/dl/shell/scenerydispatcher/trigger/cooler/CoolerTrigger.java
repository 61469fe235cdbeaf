/*
 * Singleton that reads memory and CPU figures from services found through ServiceLocator and hands
 * them to callbacks. init, reached through startListening, must run first: it looks up the memory
 * provider and builds the main-thread Handler, both tasks and the listener list, which
 * collectResult, the tasks and notifyListeners rely on. collectResult refreshes the provider and
 * derives used memory as total minus free. The refresh task posts that result to each live
 * listener on the main thread, and the kill task stops queued packages and then posts a memory
 * notification.
 */
package com.dl.shell.scenerydispatcher.trigger.cooler;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.daldato.cache.ServiceLocator;
import com.daldato.cache.base.core.service.memory.MemoryProvider;
import com.daldato.framework.service.core.cpu.monitor.CpuMonitor;
import com.dl.shell.scenerydispatcher.SceneryLibrary;
import com.dl.shell.scenerydispatcher.util.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allows callback listeners to receive information about state of this manager
 */

public class CoolerTrigger implements CoolerListener {

    private MemoryProvider service;
    /**
     * Callbacks are held weakly, so one no longer referenced elsewhere can be collected and is
     * then skipped; iteration is synchronized on the list itself.
     */
    private ArrayList<WeakReference<Callback>> mListeners;
    private boolean refreshing = false;
    private Handler mainHandler;

    private double freeMemory = 0.;
    private double totalMemory = 0.;

    /**
     * Set at the end of init; startListening checks it so a second call does not replace the
     * service, handler or listener list.
     */
    public boolean initialized;

    private CoolerRefreshTask refreshTask;
    private KillTask killTask;

    public static CoolerTrigger instance;

    public static CoolerTrigger getInstance() {
        if (instance == null){
            synchronized(CoolerTrigger.class){
                if (instance == null){
                    instance = new CoolerTrigger();
                }
            }
        }
        return instance;
    }

    public CoolerResult collectResult() {
        final boolean autoMode = isAutoMode();
        service.refresh();
        totalMemory = service.getTotalMemory();
        freeMemory = service.getFreeMemory();
        List<ProcessItem> processes = Collections.emptyList();
        // Example: total 4096 and free 1024 give used 3072, and with isAutoMode returning false
        // the result reports 75 percent. The process list is always empty.
        return new CoolerResult(totalMemory - freeMemory, totalMemory, autoMode, processes);
    }

    /**
     * Looks up the memory service once; the dispatcher calls this when it starts.
     */
    public void startListening() {
        if (!initialized) {
            init();
        }
    }

    /**
     * The CPU monitor after a new reading; the temperature scene reads its getTemperature().
     */
    public CpuMonitor getStatus() {
        // The lookup is cast without a check, so the service registered for CpuMonitor must be of
        // that type or a ClassCastException follows.
        CpuMonitor monitor = (CpuMonitor) ServiceLocator.getInstance().getService(CpuMonitor.class);
        monitor.update();
        return monitor;
    }

    public boolean isAutoMode() {
        return false;
    }

    private class KillTask implements Runnable {
        private List<ProcessItem> pendingProcesses = new ArrayList<ProcessItem>(1);

        public KillTask() {

        }

        private List<ProcessItem> drainPending() {
            List<ProcessItem> pending = new ArrayList<ProcessItem>();
            // The copy is taken under the lock so the kills below run without holding it.
            synchronized (pendingProcesses) {
                pending.addAll(pendingProcesses);
            }
            return pending;
        }

        @Override
        public void run() {
            Context context = SceneryLibrary.getContext();
            killProcesses(context, drainPending());

            // Listeners are notified on the main looper only after the kills and the half-second
            // pause have finished.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    notifyListeners();
                }
            });
            synchronized (pendingProcesses) {
                pendingProcesses.clear();
            }
        }

    }

    public static void killProcesses(Context context, List<ProcessItem> processes) {
        for (ProcessItem process : processes) {
            ProcessUtils.killPackage(context, process.pkgName);
        }
        // Blocks the calling thread for 500 ms after the kills, so this must not run on the main
        // thread.
        SystemClock.sleep(500);
    }

    private class CoolerRefreshTask implements Runnable {

        private boolean forceRefresh;

        public CoolerRefreshTask(boolean forceUpdate) {
            this.forceRefresh = forceUpdate;
        }

        @Override
        public void run() {
            final CoolerResult result = collectResult();
            // Collection runs on whichever thread runs this task; only delivery moves to the main
            // thread, where refreshing is also cleared under the listener lock.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    synchronized (mListeners) {
                        for (WeakReference<Callback> wr : mListeners) {
                            Callback listener = wr.get();
                            if (listener != null) {
                                listener.onResult(result);
                            }
                        }
                        refreshing = false;
                    }
                }
            });
        }
    }

    public void init() {
        service = (MemoryProvider) ServiceLocator.getInstance().getService(MemoryProvider.class);
        Context context = SceneryLibrary.getContext();
        // Bound to the main looper, so everything posted through it runs on the UI thread whatever
        // thread called init.
        mainHandler = new Handler(context.getMainLooper());
        killTask = new KillTask();
        refreshTask = new CoolerRefreshTask(true);
        mListeners = new ArrayList<WeakReference<Callback>>();
        initialized = true;
    }

    private void notifyListeners() {
        synchronized (mListeners) {
            for (WeakReference<Callback> wr : mListeners) {
                Callback listener = wr.get();
                if (listener != null) {
                    listener.onMemoryChanged(totalMemory, freeMemory);
                }
            }
        }
    }

}
