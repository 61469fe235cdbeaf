package com.daldato.appmonitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.daldato.lazyswipe.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide foreground-app monitor. While it has listeners it checks the foreground process
 * every second on the main thread and tells them when the foreground app changes.
 */
public class AppMonitor {

    public interface AppChangeListener {
        /** The packages of the app that came to the foreground. */
        void onForegroundAppChanged(String[] packageNames);

        /** The packages of the app that left the foreground. */
        void onForegroundAppLeft(String[] packageNames);
    }

    private static final long CHECK_INTERVAL_MS = 1000;
    private static AppMonitor instance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AppChangeListener> mListeners = new ArrayList<AppChangeListener>();
    private String[] mForeground;

    /**
     * Reschedules itself after each check, so one post keeps the checks going until
     * removeCallbacks stops them.
     */
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            mHandler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private AppMonitor(Context context) {
        mContext = context;
    }

    public static synchronized AppMonitor getInstance(Context context) {
        if (instance == null) {
            // The application context, so the process-wide instance holds no Activity.
            instance = new AppMonitor(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A listener added twice is kept once. The first listener starts the checks.
     */
    public synchronized void addListener(AppChangeListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (mListeners.size() == 1) {
            // Cleared so the first check reports the current app as changed, with no left event.
            mForeground = null;
            // Posted only for the first listener, so a single chain of checks runs.
            mHandler.post(mCheck);
        }
    }

    /**
     * The last listener removed stops the checks.
     */
    public synchronized void removeListener(AppChangeListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            mHandler.removeCallbacks(mCheck);
        }
    }

    private void checkForeground() {
        String[] current = getForegroundPackages();
        // When no foreground process is found the last app is kept, so no left event is sent for
        // it.
        if (current == null || Arrays.equals(current, mForeground)) {
            return;
        }
        String[] previous = mForeground;
        mForeground = current;
        List<AppChangeListener> listeners;
        synchronized (this) {
            // Copied under the lock, so a listener may add or remove listeners from inside its
            // callback.
            listeners = new ArrayList<AppChangeListener>(mListeners);
        }
        for (AppChangeListener listener : listeners) {
            // Each listener hears which app left before it hears the new one.
            if (previous != null) {
                listener.onForegroundAppLeft(previous);
            }
            listener.onForegroundAppChanged(current);
        }
    }

    /**
     * The package list of the process in the foreground, or null when none is. Where usage access
     * is granted, the app last used in the usage stats; other apps' processes are hidden there
     * from Android 5.1 on.
     */
    public String[] getForegroundPackages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceUtils.hasUsageStatsPermission(mContext)) {
            Iterator<String> used = DeviceUtils.getUsageStatsPackages(mContext).iterator();
            if (used.hasNext()) {
                // Only the first entry the usage stats give is taken.
                return new String[]{used.next()};
            }
        }
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The first foreground process in the list wins; it may carry several packages.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null && process.pkgList.length > 0) {
                    return process.pkgList;
                }
            }
        }
        return null;
    }
}
