package com.daldato.library.notify.cache;

import android.text.TextUtils;

import com.daldato.library.notify.data.CategoryInfo;
import com.daldato.library.notify.data.NotifyItem;
import com.daldato.library.notify.parser.NotifyParser;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide memory cache of notification items and categories, filled lazily from CacheKeys
 * data and remembering misses as well as hits.
 */
public class NotifyCache {

    private static NotifyCache instance;

    // contains all the notifications
    private Map<String, NotifyItem> items;
    private Map<String, CategoryInfo> categories;

    private Set<String> seenKeys;

    // placeholders marking keys that were looked up but not found
    private NotifyItem emptyItem;
    private CategoryInfo emptyCategory;

    private NotifyCache() {
        items = new LinkedHashMap<String, NotifyItem>();
        categories = new LinkedHashMap<String, CategoryInfo>();
        seenKeys = new HashSet<String>();
        this.emptyItem = new NotifyItem();
        this.emptyCategory = new CategoryInfo();
    }

    /**
     * Get the cache instance.
     */
    public synchronized static NotifyCache getInstance() {
        if (instance == null) {
            instance = new NotifyCache();
        }
        return instance;
    }

    /**
     * Get a notification item from cache by key.
     * @param key Notification key.
     * @return Notification item.
     */
    public NotifyItem getItem(String key) {
        NotifyItem item = null;

        synchronized (items) {
            item = items.get(key);
            if (item == emptyItem) {
                return null;
            } else if (item != null) {
                return item;
            }
        }

        // Loading runs outside the lock so a slow read does not block other lookups; two threads
        // may both load the same key.
        item = loadItem(key);
        if (item == null) {
            item = emptyItem;
        }

        // put item to cache
        synchronized (items) {
            // Another thread may have cached the key while we were loading; its entry wins so
            // every caller sees the same object.
            NotifyItem cachedItem = items.get(key);
            if (cachedItem == null) {
                items.put(key, item);
                cachedItem = item;
            } else {
                item = cachedItem;
            }

            // A miss is cached as emptyItem, so the key is not read again until putItem or clear
            // replaces it.
            if (item == null || item == emptyItem) {
                item = null;
            }
        }
        return item;
    }

    /**
     * Get a category value from cache by category name.
     * @param categoryName Category name.
     * @return Category value.
     */
    public String getCategoryValue(String categoryName) {
        CategoryInfo category = null;

        synchronized (categories) {
            category = categories.get(categoryName);
            if (category == emptyCategory) {
                return null;
            } else if (category != null) {
                return category.value;
            }
        }

        // Same unlocked load and first-writer-wins rule as getItem; a miss is cached as
        // emptyCategory.
        category = loadCategory(categoryName);
        if (category == null) {
            category = emptyCategory;
        }

        // save to memory cache
        synchronized (categories) {
            CategoryInfo cachedCategory = categories.get(categoryName);
            if (cachedCategory == null) {
                categories.put(categoryName, category);
                cachedCategory = category;
            } else {
                category = cachedCategory;
            }

            if (category == null || category == emptyCategory) {
                category = null;
            }
        }
        // Returns the cached category's value, which may itself be null even when the category
        // exists.
        return category != null ? category.value : null;
    }

    /**
     * Remove an item from cache.
     * @param key Indicate the item.
     * @return Removed item, or null if not exists in cache.
     */
    public NotifyItem removeItem(String key) {
        // An empty or null key returns null without touching the cache.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        synchronized (items) {
            NotifyItem item = items.get(key);
            // A cached miss is left in place, so later lookups of this key still skip loading.
            if (item != null && item != emptyItem) {
                return items.remove(key);
            }
        }
        return null;
    }

    /**
     * Put a notification item to cache.
     * @param item Notification item.
     * @return Old item with the same key in cache, or null if not exists.
     */
    public NotifyItem putItem(NotifyItem item) {
        NotifyItem old = null;

        synchronized (items) {
            // Removing before putting moves the key to the end of the LinkedHashMap, so the
            // getXxxItems lists follow the order of the latest put. A null item throws here.
            if (items.containsKey(item.key)) {
                old = items.remove(item.key);
            }
            items.put(item.key, item);
        }
        return old;
    }

    /**
     * Put a category item to cache.
     * @param category Category item.
     * @return Old category with the same key in cache, or null if not exists.
     */
    public CategoryInfo putCategory(CategoryInfo category) {
        CategoryInfo old = null;

        synchronized (categories) {
            // Removing first moves the category to the end of insertion order; a null category
            // throws.
            if (categories.containsKey(category.mCategory)) {
                old = categories.remove(category.mCategory);
            }
            categories.put(category.mCategory, category);
        }
        return old;
    }

    /**
     * Get all the items with category "open", "rcmapk" or "uninstall".
     */
    public List<NotifyItem> getOpenItems() {
        // Returns a new list built under the lock, so callers can iterate it without holding the
        // cache lock.
        List<NotifyItem> ret = new LinkedList<NotifyItem>();
        synchronized (items) {
            for (Map.Entry<String, NotifyItem> entry : items.entrySet()) {
                // emptyItem placeholders are also in the map; they are only returned if their
                // mCategory matches one of the listed names.
                NotifyItem item = entry.getValue();
                if ("open".equals(item.mCategory)
                    || "rcmapk".equals(item.mCategory)
                    || "uninstall".equals(item.mCategory)) {
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    /**
     * Get all the items with category "pandoraapk" or "pandorajar".
     */
    public List<NotifyItem> getPandoraItems() {
        List<NotifyItem> ret = new LinkedList<NotifyItem>();
        synchronized (items) {
            for (Map.Entry<String, NotifyItem> entry : items.entrySet()) {
                NotifyItem item = entry.getValue();
                if ("pandoraapk".equals(item.mCategory)
                    || "pandorajar".equals(item.mCategory)) {
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    /**
     * Get all the items with category "splash".
     */
    public List<NotifyItem> getSplashItems() {
        List<NotifyItem> ret = new LinkedList<NotifyItem>();
        synchronized (items) {
            for (Map.Entry<String, NotifyItem> entry : items.entrySet()) {
                NotifyItem item = entry.getValue();
                if ("splash".equals(item.mCategory)) {
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    /**
     * Load notification data for the key.
     * @param key Index the item.
     */
    private NotifyItem loadItem(String key) {
        // A null result is treated by getItem as "not found" and cached as such.
        return NotifyParser.parseItem(CacheKeys.readData(key));
    }

    /**
     * Load category data for the category name.
     * @param category Category name.
     */
    private CategoryInfo loadCategory(String category) {
        return NotifyParser.parseCategory(CacheKeys.readData(category));
    }

    /**
     * Clear all the items, categories and "seen" marks.
     */
    public void clear() {
        // Each collection is cleared under its own lock, so a concurrent reader may briefly see
        // some cleared and others not.
        synchronized (items) {
            items.clear();
        }

        synchronized (categories) {
            categories.clear();
        }

        synchronized (seenKeys) {
            seenKeys.clear();
        }
    }

    /**
     * Mark an item as "seen".
     * @param item
     * @return false if the item is null or was seen before.
     */
    public boolean markSeen(NotifyItem item) {
        if (item == null) {
            return false;
        }
        synchronized (seenKeys) {
            // Set.add returns false for a key already present, which gives the "seen before"
            // result.
            return seenKeys.add(item.key);
        }
    }

    /**
     * Remove the "seen" mark from an item.
     * @param key
     * @return true if the key was marked as seen.
     */
    public boolean unmarkSeen(String key) {
        if (key == null) {
            return false;
        }
        synchronized (seenKeys) {
            return seenKeys.remove(key);
        }
    }

}
