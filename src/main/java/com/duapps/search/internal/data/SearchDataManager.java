package com.duapps.search.internal.data;

import android.content.Context;

import com.daldato.dxservice.core.StatsServiceClient;
import com.duapps.ad.search.SearchRecordStore;

/**
 * Process-wide singleton for the search data: the history store and the search events.
 */
public class SearchDataManager {

    private static SearchDataManager instance;
    private final Context mContext;

    private SearchDataManager(Context context) {
        mContext = context;
    }

    public static synchronized SearchDataManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds an activity. Only the
            // first caller's context is used.
            instance = new SearchDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the history once on a background thread, so the first search screen finds the store
     * open.
     */
    public void warmUp() {
        // Each call starts a new thread. The records it reads are thrown away; only opening the
        // store matters.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchRecordStore.getInstance(mContext).getAllRecords();
            }
        }, "search-warmup").start();
    }

    /**
     * Counts one event under its id, with the value as its content key.
     */
    public void reportEvent(int eventId, String eventValue) {
        // The id is sent as its decimal string, and the count is always 1.
        StatsServiceClient.getInstance(mContext).reportEvent(String.valueOf(eventId), eventValue, 1);
    }
}
