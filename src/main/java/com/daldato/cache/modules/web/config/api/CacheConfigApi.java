package com.daldato.cache.modules.web.config.api;

/**
 * Cache configuration service.
 */
public interface CacheConfigApi {
}
