package com.daldato.cache.modules.core.impl;

import com.daldato.cache.modules.core.api.BaseConfigApi;

/**
 * Default implementation of BaseConfigApi, and base of CacheConfig.
 */
public class BaseConfig implements BaseConfigApi {
}
