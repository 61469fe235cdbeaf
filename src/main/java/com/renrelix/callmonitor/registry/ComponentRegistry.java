package com.renrelix.callmonitor.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the host's components (CallEventListener, CallScoreProvider, DialogPolicy.Gate), each
 * under the interfaces it implements. The host hands them over through RenreLixSdk.reportEvent.
 */
public class ComponentRegistry {

    private static final ComponentRegistry instance = new ComponentRegistry();

    /**
     * Keyed by interface, so one object may sit under several keys at once.
     */
    private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

    public static ComponentRegistry getInstance() {
        return instance;
    }

    /**
     * Files the object under every interface that it and its superclasses implement; a later
     * object replaces an earlier one under the same interface.
     */
    public synchronized void reportEvent(Object event) {
        // Superclasses are walked too, so an interface that a parent implements is filed;
        // interfaces those interfaces extend are not. A null event throws NullPointerException.
        for (Class<?> c = event.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> type : c.getInterfaces()) {
                components.put(type, event);
            }
        }
    }

    /**
     * The component registered for the type, or null when the host gave none.
     */
    public synchronized <T> T getComponent(Class<T> type) {
        // Exact key only: asking for a class or a parent interface finds nothing.
        return type.cast(components.get(type));
    }
}
