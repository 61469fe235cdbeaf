package com.daldato.library.notify.data;

/**
 * Sections of the notify store ("notify_items"): "config" keeps download records, "data" the
 * data pipe's replies per key.
 */
public class StoreKeys {

    public static String[] getKeys() {
        // A new array on every call, so a caller that changes it affects no one else.
        return new String[] {"config", "data"};
    }
}
