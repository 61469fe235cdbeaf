package com.daldato.lazyswipe.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads app icons for a list off the main thread: a miss starts the load and the adapter is
 * redrawn when the icon is there.
 */
public class IconLoader {
    private final BaseAdapter adapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Packages whose load was queued. A package is queued at most once until release() clears the
     * set.
     */
    private final Set<String> loading = new HashSet<String>();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public IconLoader(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The icon when it is loaded, else null; the key names the view that asked.
     */
    public synchronized Drawable loadIcon(final String packageName, int key) {
        final AppInfoCache cache = AppInfoCache.getInstance();
        if (cache.hasIcon(packageName)) {
            return cache.getIcon(packageName);
        }
        // After release() the executor is null and nothing is queued. add() returns false for a
        // package already queued.
        if (executor != null && loading.add(packageName)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The icon is not kept here; the redraw below asks loadIcon again.
                    cache.getIcon(packageName);
                    // The adapter must be notified on the main thread. Each finished load posts
                    // one redraw.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        return null;
    }

    /**
     * Stops loading; icons asked for after this are not loaded.
     */
    public synchronized void release() {
        if (executor != null) {
            // Queued loads are dropped and a running one is interrupted.
            executor.shutdownNow();
            executor = null;
        }
        loading.clear();
    }
}
