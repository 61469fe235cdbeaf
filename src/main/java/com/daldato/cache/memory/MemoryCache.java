/*
 * Memory cache service that, when built, fetches the entry list from the shared locator and
 * derives its byte limit from SizeSettings.
 */
package com.daldato.cache.memory;

import android.content.Context;

import com.daldato.cache.ServiceLocator;
import com.daldato.cache.framework.settings.SizeSettings;
import com.daldato.cache.modules.web.config.api.EntryListApi;
import com.daldato.cache.modules.web.memory.api.MemoryCacheApi;

/**
 * Memory cache.
 */
public class MemoryCache implements MemoryCacheApi {

    private Context mContext = null;

    public MemoryCache() {
        mContext = ServiceLocator.getContext();
        initDependencies();
    }

    private void initDependencies() {
        cache = (EntryListApi) ServiceLocator.getInstance().getService(EntryListApi.class);
        // Multiplying by 1024L makes the product a long, so a setting of 3,000,000 gives
        // 3,072,000,000 instead of overflowing int.
        maxSizeBytes = SizeSettings.getMaxCacheSize() * 1024L;
    }

    private EntryListApi cache = null;
    private long maxSizeBytes = 0;

}
