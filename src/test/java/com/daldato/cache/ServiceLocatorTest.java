package com.daldato.cache;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daldato.cache.config.PackageInfo2;
import com.daldato.cache.memory.MemoryCache;
import com.daldato.cache.memory.PageLoader;
import com.daldato.cache.modules.web.config.api.ConfigProvider;
import com.daldato.cache.modules.web.memory.api.MemoryCacheApi;
import com.daldato.cache.modules.web.memory.api.PageLoaderApi;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceLocatorTest {

    @Test
    public void buildsEachBoundServiceOnceAndSharesItWithItsDependents() throws Exception {
        // The locator has to be initialised with the application before any service can be looked
        // up.
        ServiceLocator.init(RuntimeEnvironment.getApplication());

        Object loader = ServiceLocator.getInstance().getService(PageLoaderApi.class);
        assertTrue(loader instanceof PageLoader);
        // A second lookup returns the same object, so each bound service is built only once.
        assertSame(loader, ServiceLocator.getInstance().getService(PageLoaderApi.class));

        Object cache = ServiceLocator.getInstance().getService(MemoryCacheApi.class);
        assertTrue(cache instanceof MemoryCache);
        Field pageStore = PageLoader.class.getDeclaredField("pageStore");
        pageStore.setAccessible(true);
        // The loader's private pageStore field holds the very MemoryCache the locator hands out,
        // so dependents share one instance.
        assertSame(cache, pageStore.get(loader));

        // two implementations: the first slot answers
        assertTrue(ServiceLocator.getInstance().getService(ConfigProvider.class) instanceof PackageInfo2);
    }
}
