/*
 * Configuration object that captures the shared Context when built and keeps hit and miss
 * counters, a last key, an entry limit of 400 and a provider reference. Its dependency step
 * resolves nothing.
 */
package com.daldato.cache.config;

import android.content.Context;

import com.daldato.cache.ServiceLocator;
import com.daldato.cache.modules.core.impl.BaseConfig;
import com.daldato.cache.modules.web.config.api.CacheConfigApi;
import com.daldato.cache.modules.web.config.api.ConfigProvider;

/**
 * Default implementation of CacheConfigApi.
 */
public class CacheConfig extends BaseConfig
        implements CacheConfigApi {

    private Context mContext = null;

    public CacheConfig() {
        mContext = ServiceLocator.getContext();
        initDependencies();
    }

    private void initDependencies() {
    }

    /**
     * Field initializers run before the constructor body wherever they appear, so these fields
     * already hold their defaults when initDependencies runs.
     */
    private int hitCount = 0;
    private int missCount = 0;
    private String lastKey = null;
    private int maxEntries = 400;
    private ConfigProvider listener = null;

}
