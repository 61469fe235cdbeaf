/*
 * Service that captures the shared Context and looks up preference services from CoreServices when
 * built, then keeps a list of CacheConfig entries and a dirty flag that starts false. MemoryCache
 * and PageLoader obtain it through ServiceLocator as EntryListApi.
 */
package com.daldato.cache.config;

import android.content.Context;

import com.daldato.cache.ServiceLocator;
import com.daldato.cache.framework.CoreServices;
import com.daldato.cache.framework.locator.api.PreferenceService;
import com.daldato.cache.framework.locator.impl.BaseService;
import com.daldato.cache.modules.web.config.api.EntryListApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry list.
 */
public class EntryList extends BaseService<Object> implements EntryListApi {

    private Context mContext = null;

    public EntryList() {
        mContext = ServiceLocator.getContext();
        initDependencies();
    }

    private void initDependencies() {
        // Both fields come from the same PreferenceService lookup.
        primaryPrefs = (PreferenceService) CoreServices.getInstance().getService(PreferenceService.class);
        secondaryPrefs = (PreferenceService) CoreServices.getInstance().getService(PreferenceService.class);
        entries = new ArrayList<CacheConfig>();
    }

    private boolean dirty = false;
    private PreferenceService primaryPrefs = null;
    private PreferenceService secondaryPrefs = null;
    /**
     * The null initializer runs before the constructor body, so it cannot overwrite the list
     * created in initDependencies.
     */
    private List<CacheConfig> entries = null;

}
