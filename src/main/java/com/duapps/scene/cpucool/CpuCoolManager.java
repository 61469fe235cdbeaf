/*
 * Runs a singleton that reports memory and cache figures and running user packages to listeners,
 * and kills chosen packages in the background. init must run before any other instance method,
 * because it creates the listener list, the two reusable tasks, the main-thread Handler and the
 * CPU monitor. scheduleRefresh runs RefreshTask on TaskExecutor, which calls collectResult and
 * posts onResult to every live listener on the main thread. scheduleKill runs ProcessKillTask,
 * which kills the packages, resamples the figures and posts onUsageUpdated. collectResult keeps
 * memoryFreed and cacheFreed in fields, so later notifications report the latest sample.
 */
package com.duapps.scene.cpucool;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.daldato.cache.ServiceLocator;
import com.daldato.framework.service.core.cpu.monitor.CpuMonitor;
import com.daldato.library.notify.network.TaskExecutor;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneStats;
import com.duapps.scene.appinfo.ProcessItem;
import com.duapps.scene.appinfo.ProcessLister;
import com.duapps.util.ProcessUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Manages CPU cooling: refreshes cooling results and kills background processes.
 * 
 */
public class CpuCoolManager implements CoolCallbacks {
    /**
     * Created lazily by getInstance; creating the instance does not call init.
     */
    public static CpuCoolManager instance;

    private double memoryFreed = 0.0;
    private double cacheFreed = 0.0;
    private CpuMonitor cpuMonitor;
    private RefreshTask refreshTask;
    private ProcessKillTask killTask;
    private ArrayList<WeakReference<CoolListener>> mListeners;

    private boolean refreshing = false;
    private Handler mainHandler;

    public boolean initialized;

    /**
     * Returns the singleton instance of the <code>CpuCoolManager</code> class.
     * 
     * @return The singleton instance of the <code>CpuCoolManager</code> class
     */
    public static CpuCoolManager getInstance() {
        if (instance == null) {
            synchronized (CpuCoolManager.class) {
                if (instance == null) {
                    instance = new CpuCoolManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Blocks the calling thread for 500 ms after requesting the kills, so in ProcessKillTask the
     * next memory sample is taken only after that pause.
     */
    public static void killProcesses(Context context, List<ProcessItem> processes) {
        for (ProcessItem process : processes) {
            ProcessUtil.killBackgroundProcess(context, process.pkgName);
        }
        SystemClock.sleep(500);
    }

    /**
     * Listeners are held weakly, so a caller must keep its own reference or its callbacks silently
     * stop. Adding the same listener twice gives two callbacks per event.
     */
    public void addListener(CoolListener listener) {
        synchronized (mListeners) {
            mListeners.add(new WeakReference<CoolListener>(listener));
        }
    }

    public void removeListener(CoolListener listener) {
        synchronized (mListeners) {
            Iterator<WeakReference<CoolCallbacks.CoolListener>> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                CoolListener l = iterator.next().get();
                // Removes every copy of the listener, and also drops references whose listener has
                // been collected.
                if (l == null || l == listener) {
                    iterator.remove();
                }
            }
        }
    }

    public CoolResult collectResult(boolean collectProcesses, boolean requrireMemInfo) {
        boolean coolingActive = isCoolingActive();
        Context context = SceneContextProvider.getContext();
        // While cooling is active, the stored figures from SceneStats are reported. Otherwise the
        // monitor is sampled only when requested; if it isn't, the fields keep their previous
        // values. Active cooling also makes CoolResult report only the memory freed.
        if (coolingActive) {
            memoryFreed = SceneStats.getMemoryFreed(context);
            cacheFreed = SceneStats.getCacheFreed(context);
        } else if (requrireMemInfo) {
            cpuMonitor.update();
            cacheFreed = cpuMonitor.getCacheUsage();
            memoryFreed = cpuMonitor.getMemoryUsage();
        }

        // Process items are loaded with icons from a fresh map on every call.
        List<ProcessItem> processes = (collectProcesses ? loadProcessItems() : Collections
                .<ProcessItem> emptyList());
        return new CoolResult(memoryFreed, cacheFreed, coolingActive, processes);
    }
    
    public void scheduleRefresh(boolean requireProcessItems, boolean requireStat) {
        // The flag is cleared only on the main thread after listeners get the result, so calls
        // made in the meantime are dropped along with their arguments. The single RefreshTask
        // instance is reconfigured on each call.
        if (refreshing) {
            return;
        }
        refreshing = true;
        refreshTask.setIncludeProcesses(requireProcessItems);
        refreshTask.setRefreshStats(requireStat);
        TaskExecutor.execute(refreshTask);
    }

    public void scheduleKill(List<ProcessItem> pendingProcesses) {
        // Replaces the pending list with a copy of the given one; passing null clears it.
        killTask.setPendingProcesses(pendingProcesses);
        TaskExecutor.execute(killTask);
    }

    /** True within five minutes after the last cooling time. */
    public boolean isCoolingActive() {
        Context context = SceneContextProvider.getContext();
        long now = System.currentTimeMillis();
        long lastTime = SceneStats.getLastCoolTime(context);
        // The window is 5 * 60 * 1000 = 300,000 ms and both ends are excluded: with lastTime
        // 1,000,000, only times from 1,000,001 to 1,299,999 count as active.
        return  now > lastTime && now < (lastTime + 5 * 60 * 1000);
    }

    /**
     * Calling init again replaces the listener list, which drops every registered listener.
     */
    public void init() {
        cpuMonitor = (CpuMonitor) ServiceLocator.getInstance().getService(CpuMonitor.class);
        Context context = SceneContextProvider.getContext();
        mainHandler = new Handler(context.getMainLooper());
        killTask = new ProcessKillTask();
        refreshTask = new RefreshTask(true);
        mListeners = new ArrayList<WeakReference<CoolCallbacks.CoolListener>>();
        initialized = true;
    }
    
    public void setInitialized(boolean initialz) {
        this.initialized = initialz;
    }

    public boolean getInitialized() {
        return this.initialized;
    }

    /**
     * Reports the figures last stored by collectResult; it is called through the main handler.
     */
    private void notifyListeners() {
        synchronized (mListeners) {
            for (WeakReference<CoolListener> listener : mListeners) {
                CoolListener l = listener.get();
                if (l != null) {
                    l.onUsageUpdated(cacheFreed, memoryFreed);
                }
            }
        }
    }

    private ArrayList<ProcessItem> loadProcessItems() {
        Context context = SceneContextProvider.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        HashMap<String, ProcessItem> map = new HashMap<String, ProcessItem>();
        ProcessLister.collectProcesses(context, am, map, true);

        return new ArrayList<ProcessItem>(map.values());
    }
    
    private class RefreshTask implements Runnable {
        private boolean includeProcesses;
        private boolean refreshStats;

        public RefreshTask(boolean requireProcessItems) {
            this.includeProcesses = requireProcessItems;
        }

        public void setIncludeProcesses(boolean includeProcesses) {
            this.includeProcesses = includeProcesses;
        }

        public void setRefreshStats(boolean refreshStats) {
            this.refreshStats = refreshStats;
        }

        @Override
        public void run() {
            final CoolResult result = collectResult(includeProcesses, refreshStats);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mListeners) {
                        for (WeakReference<CoolListener> l : mListeners) {
                            CoolListener listener = l.get();
                            if (listener != null) {
                                listener.onResult(result);
                            }
                        }
                        // Resetting the flag inside the posted runnable keeps a new refresh from
                        // starting until this result has been delivered.
                        refreshing = false;
                    }
                }
            });
        }
    }

    private class ProcessKillTask implements Runnable {
        /**
         * The list itself is the lock that guards its contents between the caller thread and the
         * executor thread.
         */
        private List<ProcessItem> pendingProcesses = new ArrayList<ProcessItem>(1);

        public void setPendingProcesses(List<ProcessItem> processes) {
            synchronized (pendingProcesses) {
                pendingProcesses.clear();
                if (processes != null) {
                    pendingProcesses.addAll(processes);
                }
            }
        }

        private List<ProcessItem> snapshotProcesses() {
            List<ProcessItem> processes = new ArrayList<ProcessItem>();
            synchronized (pendingProcesses) {
                // Copying under the lock lets the kill loop run without holding it.
                processes.addAll(pendingProcesses);
            }

            return processes;
        }

        @Override
        public void run() {
            killProcesses(SceneContextProvider.getContext(), snapshotProcesses());
            // Only resamples the memory and cache fields. The returned result is dropped, and
            // listeners receive the new figures through onUsageUpdated.
            collectResult(false, true);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
            synchronized (pendingProcesses) {
                // Empties the pending list once the kill pass is done.
                pendingProcesses.clear();
            }
        }
    }
}
