package com.daldato.cache.modules.web.common.api;

/**
 * Common web module.
 */
public interface CommonModuleApi {
}
