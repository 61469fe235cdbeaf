package com.daldato.cache.framework.locator.api;

/**
 * Hands out the service bound to an API class.
 */
public interface Locator {

    /**
     * Returns the service for the given API class, or null when none is known.
     */
    Object getService(Class<?> api);
}
