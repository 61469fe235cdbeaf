package com.daldato.cache.framework;

import android.content.Context;

import com.daldato.cache.base.core.service.memory.MemoryProvider;
import com.daldato.cache.framework.locator.api.PreferenceService;
import com.daldato.framework.service.core.cpu.monitor.CpuMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * The core services, built once by init and shared by every locator lookup that no binding names.
 */
public class CoreServices {

    private static final CoreServices instance = new CoreServices();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static CoreServices getInstance() {
        return instance;
    }

    /**
     * Builds the core services; a second call keeps the ones already built.
     */
    public static void init(Context context) {
        // Locks the same instance that getService locks, so a lookup waits until init has built
        // all three services.
        synchronized (instance) {
            // A non-empty map means init already ran.
            if (instance.services.isEmpty()) {
                // PreferenceService declares no methods, so an empty anonymous class fills it.
                instance.services.put(PreferenceService.class, new PreferenceService() { });
                instance.services.put(CpuMonitor.class, new CpuMonitor(context));
                instance.services.put(MemoryProvider.class, new MemoryProvider());
            }
        }
    }

    /**
     * Returns null before init and for classes that are no core service.
     */
    public synchronized Object getService(Class<?> api) {
        return services.get(api);
    }
}
