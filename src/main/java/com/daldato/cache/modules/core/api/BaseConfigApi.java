package com.daldato.cache.modules.core.api;

/**
 * Base configuration service.
 */
public interface BaseConfigApi {
}
