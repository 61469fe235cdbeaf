package com.daldato.library.notify.cache;

import com.daldato.library.notify.NotifyContext;
import com.daldato.library.notify.data.StoreKeys;
import com.daldato.library.storage.kv.KeyValueFile;
import com.daldato.library.storage.kv.KeyValueSection;

/**
 * The data pipe's last reply per key, kept in the "data" section of the notify store so that
 * NotifyCache can fill itself again after a restart.
 */
public class CacheKeys {

    private static KeyValueSection dataStore() {
        // Opened again on every call, with the sections listed by StoreKeys. This needs
        // NotifyContext.init() first, for the application context.
        return KeyValueFile.open(NotifyContext.getApplicationContext(), "notify_items", StoreKeys.getKeys())
                .getSection("data");
    }

    /**
     * @return the stored reply, or null if the key was never fetched.
     */
    public static String readData(String key) {
        // The key is the data pipe key, and the value is the whole JSON reply last accepted for
        // it.
        return dataStore().getString(key, null);
    }

    public static void saveData(String key, String data) {
        KeyValueSection store = dataStore();
        store.putString(key, data);
        store.flush();
    }
}
