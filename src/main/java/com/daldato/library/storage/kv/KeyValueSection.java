package com.daldato.library.storage.kv;

import android.content.SharedPreferences;

public class KeyValueSection {

    private final SharedPreferences prefs;

    KeyValueSection(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * The value is readable at once; it reaches the disk in the background or on flush().
     */
    public boolean putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        // Always true, as apply() reports no failure.
        return true;
    }

    /**
     * Blocks until every earlier write is on disk.
     */
    public void flush() {
        // An empty commit waits behind earlier applies, which is what makes this a flush.
        prefs.edit().commit();
    }
}
