package com.daldato.library.notify.cache;

import android.text.TextUtils;

import com.daldato.library.storage.kv.KeyValueFile;
import com.daldato.library.storage.kv.KeyValueSection;
import com.daldato.library.notify.NotifyContext;
import com.daldato.library.notify.data.StoreKeys;
import com.daldato.library.notify.download.DownloadInfo;

public class DownloadInfoStore {

    /**
     * Opened once when the class is first used; every method shares this file and its "config"
     * section, so a failure here makes the class unusable.
     */
    private static KeyValueFile store;
    private static KeyValueSection configStore;

    static {
        store = KeyValueFile.open(NotifyContext.getApplicationContext(), "notify_items", StoreKeys.getKeys());
        configStore = store.getSection("config");
    }

    /**
     * Save a download info, keyed by its URI.
     * @param di Download info to save.
     * @return false if di is null, else the result of the store.
     */
    public static boolean save(DownloadInfo di) {
        if (di == null) {
            return false;
        }
        // Entries are keyed by URI, so saving two infos with the same URI keeps only the last;
        // load expects that URI as its id.
        String key = di.mUri;
        String value = di.toJsonString();
        return configStore.putString(key, value);
    }

    /**
     * Load a download info from the store.
     * @return The download info, or null if nothing is stored for the id.
     */
    public static DownloadInfo load(String id) {
        String str = configStore.getString(id, null);
        // Both a missing entry and an empty stored string yield null rather than a parse attempt.
        if (!TextUtils.isEmpty(str)) {
            return DownloadInfo.fromJsonString(str);
        }
        return null;
    }

    /**
     * Flush pending changes of the store.
     */
    public static void flush() {
        // Writes through putString may be held until this is called.
        configStore.flush();
    }

}
