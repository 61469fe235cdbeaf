package com.daldato.cache.modules.web.memory.api;

/**
 * Page loader service.
 */
public interface PageLoaderApi {
}
