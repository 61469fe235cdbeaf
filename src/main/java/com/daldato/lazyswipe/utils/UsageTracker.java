package com.daldato.lazyswipe.utils;

import android.content.Context;

/**
 * Process-wide holder of the swipe menu's usage state; made once at start.
 */
public class UsageTracker {
    private static UsageTracker instance;

    private final Context mContext;

    private UsageTracker(Context context) {
        mContext = context;
    }

    public static synchronized UsageTracker getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so an Activity passed in is not held for the life of
            // the process.
            instance = new UsageTracker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null until getInstance(Context) has run once.
     */
    public static UsageTracker getInstance() {
        return instance;
    }
}
