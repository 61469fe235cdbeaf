package com.daldato.cache.framework.locator.api;

/**
 * One built service, kept in its binding's slot so that later lookups get the same object.
 */
public final class ServiceHolder {

    /**
     * Final, so a filled slot hands out the same object on every lookup.
     */
    public final Object service;

    public ServiceHolder(Object service) {
        this.service = service;
    }
}
