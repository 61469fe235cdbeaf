/*
 * Maps each service interface to the class or classes that implement it, and exposes one shared
 * locator plus the application Context. The instance initializer fills the bindings table whenever
 * a locator is built, and getInstance creates the shared one lazily under a class lock. init must
 * run before any bound service is constructed, because every constructor shown here reads
 * getContext, which returns null until init stores a Context.
 */
package com.daldato.cache;

import android.content.Context;

import com.daldato.cache.framework.CoreServices;
import com.daldato.cache.framework.locator.api.Locator;
import com.daldato.cache.framework.locator.api.ServiceHolder;
import com.daldato.cache.framework.locator.impl.AbstractServiceLocator;
import com.daldato.cache.modules.core.api.BaseConfigApi;
import com.daldato.cache.modules.core.impl.BaseConfig;
import com.daldato.cache.modules.storage.api.BlobStoreApi;
import com.daldato.cache.modules.storage.api.IndexStoreApi;
import com.daldato.cache.modules.storage.api.RecordStoreApi;
import com.daldato.cache.modules.storage.impl.BlobStore;
import com.daldato.cache.modules.storage.impl.IndexStore;
import com.daldato.cache.modules.storage.impl.RecordStore;
import com.daldato.cache.modules.web.common.api.CommonModuleApi;
import com.daldato.cache.modules.web.common.impl.CommonModule;
import com.daldato.cache.modules.web.config.api.CacheConfigApi;
import com.daldato.cache.modules.web.config.api.ConfigProvider;
import com.daldato.cache.modules.web.config.api.EntryListApi;
import com.daldato.cache.config.CacheConfig;
import com.daldato.cache.config.CounterHolder;
import com.daldato.cache.config.EntryList;
import com.daldato.cache.config.PackageInfo2;
import com.daldato.cache.modules.web.memory.api.MemoryCacheApi;
import com.daldato.cache.modules.web.memory.api.PageLoaderApi;
import com.daldato.cache.modules.web.memory.api.PrefsStoreApi;
import com.daldato.cache.memory.MemoryCache;
import com.daldato.cache.memory.PageLoader;
import com.daldato.cache.memory.PrefsStore;
import com.daldato.cache.tasks.api.TaskRunnerApi;
import com.daldato.cache.tasks.impl.TaskRunner;
import com.daldato.cache.util.SdkConfig;

import java.util.HashMap;

/**
 * Locator for services.
 */
public class ServiceLocator extends AbstractServiceLocator {

    /**
     * Shared locator; stays null until the first getInstance call.
     */
    private static Locator instance = null;
    /**
     * Stored by init and read by every service constructor through getContext; null before init.
     */
    private static Context appContext = null;

    /**
     * Value returned by SdkConfig.read during init; zero until then.
     */
    private static int sdkConfig = 0;

    {
        // Runs before the constructor body on every construction, so the table is complete when
        // getInstance returns. Each Binding pairs an array of implementation classes with a
        // ServiceHolder array of the same length.
        bindings = new HashMap<>();
        bindings.put(CommonModuleApi.class, new AbstractServiceLocator.Binding(
                new Class[] { CommonModule.class },
                new ServiceHolder[1]));

        bindings.put(PageLoaderApi.class, new AbstractServiceLocator.Binding(
                new Class[] { PageLoader.class },
                new ServiceHolder[1]));
        bindings.put(PrefsStoreApi.class, new AbstractServiceLocator.Binding(
                new Class[] { PrefsStore.class },
                new ServiceHolder[1]));
        bindings.put(MemoryCacheApi.class, new AbstractServiceLocator.Binding(
                new Class[] { MemoryCache.class },
                new ServiceHolder[1]));

        bindings.put(TaskRunnerApi.class, new AbstractServiceLocator.Binding(
                new Class[] { TaskRunner.class },
                new ServiceHolder[1]));

        bindings.put(IndexStoreApi.class, new AbstractServiceLocator.Binding(
                new Class[] { IndexStore.class },
                new ServiceHolder[1]));
        bindings.put(RecordStoreApi.class, new AbstractServiceLocator.Binding(
                new Class[] { RecordStore.class },
                new ServiceHolder[1]));
        bindings.put(BlobStoreApi.class, new AbstractServiceLocator.Binding(
                new Class[] { BlobStore.class },
                new ServiceHolder[1]));

        bindings.put(EntryListApi.class, new AbstractServiceLocator.Binding(
                new Class[] { EntryList.class },
                new ServiceHolder[1]));
        bindings.put(CacheConfigApi.class, new AbstractServiceLocator.Binding(
                new Class[] { CacheConfig.class },
                new ServiceHolder[1]));
        // ConfigProvider is the only interface bound to two classes, so its holder array has two
        // slots, one each for PackageInfo2 and CounterHolder in that order.
        bindings.put(ConfigProvider.class, new AbstractServiceLocator.Binding(
                new Class[] { PackageInfo2.class, CounterHolder.class },
                new ServiceHolder[2]));

        bindings.put(BaseConfigApi.class, new AbstractServiceLocator.Binding(
                new Class[] { BaseConfig.class },
                new ServiceHolder[1]));
    }

    public static Locator getInstance() {
        // The outer check skips the lock once the locator exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    /**
     * The Context is stored first so getContext is already set while the later steps run.
     */
    public static void init(Context context) {
        appContext = context;
        CoreServices.init(context);
        sdkConfig = SdkConfig.read(context);
    }

    /**
     * Returns null if init has not been called.
     */
    public static Context getContext() {
        return appContext;
    }

}
