package com.daldato.cache.framework.settings;

/**
 * Size limits of the cache services.
 */
public class SizeSettings {

    /** Largest memory cache, in KB. */
    private static final int MAX_CACHE_SIZE_KB = 4 * 1024;

    /**
     * 4 * 1024 KB is 4096 KB, that is 4 MB.
     */
    public static int getMaxCacheSize() {
        return MAX_CACHE_SIZE_KB;
    }
}
