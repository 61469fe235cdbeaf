package com.daldato.lazyswipe.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the swipe menu's server config in the background once started: at most once per
 * ServerConfig.fetchInterval, it asks ServerConfig.configUrl for this app's config, stores the
 * values in AppUsageManager and tells the config listeners whether it succeeded.
 */
public class WorkerThread extends Thread {
    private static final String TAG = "SwipeConfig";
    /**
     * Set once by init and never replaced; getInstance returns null until init has run.
     */
    private static WorkerThread instance;

    private final Context mContext;

    private WorkerThread(Context context) {
        super("SwipeConfigWorker");
        mContext = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // Keeps the application context, so the thread holds no activity alive.
            instance = new WorkerThread(context.getApplicationContext());
        }
    }

    public static WorkerThread getInstance() {
        return instance;
    }

    /**
     * A Thread can be started only once, so this singleton fetches at most once per process.
     */
    @Override
    public void run() {
        SharedPreferences state = mContext.getSharedPreferences("du_swipe_config", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // A missing timestamp reads as 0, so the first run always fetches. On a skipped fetch the
        // listeners are not called.
        if (now - state.getLong("last_fetch", 0) < ServerConfig.fetchInterval) {
            return;
        }
        boolean success = false;
        try {
            JSONObject config = fetch();
            AppUsageManager.getInstance().applyServerConfig(config);
            // The time taken before the fetch is stored only after the config is applied, so a
            // failed fetch or apply is tried again on the next start.
            state.edit().putLong("last_fetch", now).apply();
            success = true;
        } catch (Exception e) {
            Logger.warn(TAG, "config fetch failed: " + e);
        }
        // The main-thread callback needs a final copy of the outcome.
        final boolean result = success;
        LazySwipeApp.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                LazySwipeApp.getInstance().dispatchConfig(result);
            }
        });
    }

    private JSONObject fetch() throws Exception {
        // For example, pkg=com.example.app and lc=en_US are appended to the config URL.
        String url = Uri.parse(ServerConfig.configUrl).buildUpon()
                .appendQueryParameter("pkg", mContext.getPackageName())
                .appendQueryParameter("lc", mContext.getResources().getConfiguration().locale.toString())
                .build().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each wait is capped at 15 s, and a timeout throws and counts as a failed fetch.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status but 200 is a failure, and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded as UTF-8, and anything but a JSON object throws.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
