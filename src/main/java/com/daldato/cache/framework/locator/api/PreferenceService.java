package com.daldato.cache.framework.locator.api;

/**
 * Preference service that the cache services take from CoreServices.
 */
public interface PreferenceService {
}
