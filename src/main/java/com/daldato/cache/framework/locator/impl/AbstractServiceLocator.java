package com.daldato.cache.framework.locator.impl;

import com.daldato.cache.framework.CoreServices;
import com.daldato.cache.framework.locator.api.Locator;
import com.daldato.cache.framework.locator.api.ServiceHolder;

import java.util.Map;

/**
 * Builds each bound service on its first lookup and keeps it; API classes that no binding names
 * are core services and come from CoreServices.
 */
public abstract class AbstractServiceLocator implements Locator {

    /** Filled by the subclass: API class to its implementation classes. */
    protected Map<Class<?>, Binding> bindings;

    @Override
    public synchronized Object getService(Class<?> api) {
        // bindings must be filled before the first lookup.
        Binding binding = bindings.get(api);
        if (binding == null) {
            return CoreServices.getInstance().getService(api);
        }
        // Only the first implementation slot is ever used.
        return binding.get(0);
    }

    /**
     * Implementation classes of one API, each with its holder slot.
     */
    public static class Binding {
        /**
         * classes and holders are matched by index. holders is written in place, so the array the
         * caller passed sees each built service.
         */
        private final Class[] classes;
        private final ServiceHolder[] holders;

        public Binding(Class[] classes, ServiceHolder[] holders) {
            this.classes = classes;
            this.holders = holders;
        }

        /** Builds the implementation in the given slot on first use (the caller holds the lock). */
        Object get(int slot) {
            if (holders[slot] == null) {
                try {
                    // Needs an accessible no-argument constructor. On failure the slot stays
                    // empty, and the next lookup tries again.
                    holders[slot] = new ServiceHolder(classes[slot].newInstance());
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException("cannot build " + classes[slot].getName(), e);
                }
            }
            return holders[slot].service;
        }
    }
}
