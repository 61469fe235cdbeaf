/*
 * Process-wide singleton holding the list of info items shown on the lock screen. The list is
 * filled with memory, battery and storage items on first read, and setItems can replace it with
 * another list of exactly three items.
 */
package com.daldato.lockscreen.infoarea;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class InfoItemRegistry {
    private List<InfoItem> items = new ArrayList<InfoItem>();
    private Context appContext;
    private static InfoItemRegistry instance;

    private InfoItemRegistry(Context context) {
        this.appContext = context;
    }

    public static InfoItemRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (InfoItemRegistry.class) {
                if (instance == null) {
                    // Keeps the application context rather than the caller's, since the singleton
                    // lives for the whole process.
                    instance = new InfoItemRegistry(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public List<InfoItem> getItems() {
        synchronized (items) {
            // Defaults are added whenever the list is empty, in the order memory, battery,
            // storage.
            if (items.isEmpty()) {
                items.add(new MemoryInfoItem(appContext));
                items.add(new BatteryInfoItem(appContext));
                items.add(new SdCardInfoItem(appContext));
            }
        }
        // Returns the live internal list, so later setItems calls are visible through it.
        return items;
    }

    public void setItems(List<InfoItem> items) {
        synchronized (this.items) {
            // A null argument is ignored and the current items stay; a list of two items throws
            // and also leaves them unchanged.
            if (items != null) {
                if (items.size() != 3) {
                    throw new IllegalArgumentException(String.format(
                            "show info list size must be %s", 3));
                }
                this.items.clear();
                this.items.addAll(items);
            }
        }
    }
}
