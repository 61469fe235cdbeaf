package com.daldato.library.notify;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.daldato.library.dxbase.BaseConfig;
import com.daldato.library.dxbase.BaseLogger;
import com.daldato.library.notify.cache.CacheKeys;
import com.daldato.library.notify.cache.NotifyCache;
import com.daldato.library.notify.data.CategoryInfo;
import com.daldato.library.notify.network.NetworkConfig;
import com.daldato.library.notify.network.NetworkThread;
import com.daldato.library.notify.network.NotifyNetwork;
import com.daldato.library.notify.parser.NotifyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The config data pipe. The app sets the server once with {@link #init(Config)}; parts add a
 * listener for a key and read the key's last data with {@link #getData(String)}. Each key with a
 * listener is fetched on {@link NetworkThread} as url?category=KEY&pkg=..&channel=.., the reply
 * ({"category": KEY, "value": ...}) is kept in CacheKeys and NotifyCache, and a value that changed
 * is handed to the key's listeners on that thread. A key fetched within the network config's
 * expiry time is not asked for again.
 */
public class NotifyContext {

    public static class Config {
        public Context mContext;
        /** The data pipe server. */
        public String url;
        public boolean debug;
        /** The app's package, sent with each request. */
        public String pkgName;
        /** The channel sent with each request; null leaves it out. */
        public String channel;
    }

    public interface DataListener {
        void onDataChanged(String key, String data);
    }

    /**
     * Volatile so that fetches on NetworkThread see the config set by init() on another thread.
     */
    private static volatile Config sConfig;

    private static final Map<String, List<DataListener>> sListeners = new HashMap<String, List<DataListener>>();

    /**
     * Per key, the time of the last accepted reply. It lives in memory only, so the first fetch
     * after a restart always goes out.
     */
    private static final Map<String, Long> sFetchTimes = new HashMap<String, Long>();

    /**
     * Keys whose listeners were added before this call are fetched now.
     */
    public static void init(Config config) {
        // Set before the keys are copied. A listener added meanwhile either lands in the copy or
        // sees sConfig and queues its own fetch, so no key is missed. A key queued twice is
        // skipped the second time once the first fetch has been accepted, if caching is on.
        sConfig = config;
        BaseConfig.DEBUG = config.debug;
        BaseConfig.LOG_ENABLED = config.debug;
        NotifyNetwork.init();
        List<String> keys;
        synchronized (sListeners) {
            // Copied so the fetches are queued outside the lock.
            keys = new ArrayList<String>(sListeners.keySet());
        }
        for (String key : keys) {
            fetchLater(key);
        }
    }

    public static Context getApplicationContext() {
        // Only valid after init(); before it, sConfig is null and this throws.
        return sConfig.mContext.getApplicationContext();
    }

    public static void addListener(String key, DataListener listener) {
        synchronized (sListeners) {
            List<DataListener> list = sListeners.get(key);
            if (list == null) {
                list = new ArrayList<DataListener>();
                sListeners.put(key, list);
            }
            list.add(listener);
        }
        // Before init() the key just waits; init() queues it.
        if (sConfig != null) {
            // Every added listener queues a fetch, even for a key that already has listeners. The
            // new listener is not handed the current value; it reads getData().
            fetchLater(key);
        }
    }

    /**
     * @return the key's last fetched value (kept across restarts), or null if it has none.
     */
    public static String getData(String key) {
        return NotifyCache.getInstance().getCategoryValue(key);
    }

    private static void fetchLater(final String key) {
        NetworkThread.post(new Runnable() {
            @Override
            public void run() {
                fetch(key);
            }
        });
    }

    private static void fetch(String key) {
        // Read once so the whole fetch uses one config.
        Config config = sConfig;
        NetworkConfig network = NotifyNetwork.getConfig();
        // appendQueryParameter encodes the values and adds them after any query the server url
        // already has.
        Uri.Builder builder = Uri.parse(config.url).buildUpon()
                .appendQueryParameter("category", key)
                .appendQueryParameter("pkg", config.pkgName);
        if (config.channel != null) {
            builder.appendQueryParameter("channel", config.channel);
        }
        String url = builder.toString();
        Long fetchTime;
        synchronized (sFetchTimes) {
            fetchTime = sFetchTimes.get(key);
        }
        // Skipped only when the key was accepted before in this process, caching is on, and the
        // full url (with its query) is not expired.
        if (fetchTime != null && network.isCacheEnabled() && !network.isExpired(url, fetchTime)) {
            return;
        }

        String reply = NotifyNetwork.request(url);
        CategoryInfo category = NotifyParser.parseCategory(reply);
        // A failed request or a reply for another key leaves the kept data as it is.
        if (category == null || !key.equals(category.mCategory)) {
            if (BaseConfig.LOG_ENABLED) {
                BaseLogger.log("no data for " + key + ": " + reply);
            }
            return;
        }
        // Only an accepted reply records a time, so a failed fetch is tried again next time.
        synchronized (sFetchTimes) {
            sFetchTimes.put(key, System.currentTimeMillis());
        }
        // Read before saving so that the change check compares with the previous value.
        String old = getData(key);
        // CacheKeys keeps the raw JSON reply; NotifyCache gets the parsed category.
        CacheKeys.saveData(key, reply);
        NotifyCache.getInstance().putCategory(category);
        // Null-safe. An unchanged value still refreshes the stored reply and the fetch time, but
        // no listener is called.
        if (TextUtils.equals(old, category.value)) {
            return;
        }
        List<DataListener> listeners;
        synchronized (sListeners) {
            // The key always has a list here: fetches are queued only for keys with listeners, and
            // none are removed. Copying lets listeners run outside the lock and add listeners
            // meanwhile. Listeners run on NetworkThread, so a slow one delays every queued fetch.
            listeners = new ArrayList<DataListener>(sListeners.get(key));
        }
        for (DataListener listener : listeners) {
            listener.onDataChanged(key, category.value);
        }
    }
}
