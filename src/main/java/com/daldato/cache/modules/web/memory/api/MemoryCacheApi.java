package com.daldato.cache.modules.web.memory.api;

/**
 * Memory cache service.
 */
public interface MemoryCacheApi {
}
