package com.daldato.cache.modules.web.memory.api;

/**
 * Preference store service.
 */
public interface PrefsStoreApi {
}
