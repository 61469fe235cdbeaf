/*
 * Page loading service that gathers its collaborators when built. The preference services come
 * from CoreServices, and the prefs store, memory cache and entry list come from ServiceLocator.
 * Building it therefore needs init to have run first, and both registries must be able to supply
 * those services. The enabled flag starts false.
 */
package com.daldato.cache.memory;

import android.content.Context;

import com.daldato.cache.ServiceLocator;
import com.daldato.cache.framework.CoreServices;
import com.daldato.cache.framework.locator.api.PreferenceService;
import com.daldato.cache.framework.locator.impl.BaseService;
import com.daldato.cache.modules.web.config.api.EntryListApi;
import com.daldato.cache.modules.web.memory.api.MemoryCacheApi;
import com.daldato.cache.modules.web.memory.api.PageLoaderApi;
import com.daldato.cache.modules.web.memory.api.PrefsStoreApi;

/**
 * Page loader.
 */
public class PageLoader extends BaseService<Object> implements PageLoaderApi {

    private Context mContext = null;

    public PageLoader() {
        mContext = ServiceLocator.getContext();
        initDependencies();
    }

    private void initDependencies() {
        // Both preference fields use the same PreferenceService lookup.
        primaryPrefs = (PreferenceService) CoreServices.getInstance().getService(PreferenceService.class);
        secondaryPrefs = (PreferenceService) CoreServices.getInstance().getService(PreferenceService.class);
        // These three services are resolved by their interface bindings in the shared locator, not
        // constructed here.
        pageSource = (PrefsStoreApi) ServiceLocator.getInstance().getService(PrefsStoreApi.class);
        pageStore = (MemoryCacheApi) ServiceLocator.getInstance().getService(MemoryCacheApi.class);
        cache = (EntryListApi) ServiceLocator.getInstance().getService(EntryListApi.class);
    }

    private boolean enabled = false;
    private PreferenceService primaryPrefs = null;
    private PreferenceService secondaryPrefs = null;
    private PrefsStoreApi pageSource = null;
    private MemoryCacheApi pageStore = null;
    private EntryListApi cache = null;

}
