package com.daldato.cache.modules.web.config.api;

/**
 * List of cache entries.
 */
public interface EntryListApi {
}
