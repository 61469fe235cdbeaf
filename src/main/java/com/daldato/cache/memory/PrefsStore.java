/*
 * Store service backed by one PreferenceService from CoreServices, fetched in the constructor
 * after the shared Context is captured. PageLoader resolves it from ServiceLocator under
 * PrefsStoreApi.
 */
package com.daldato.cache.memory;

import android.content.Context;

import com.daldato.cache.ServiceLocator;
import com.daldato.cache.framework.CoreServices;
import com.daldato.cache.framework.locator.api.PreferenceService;
import com.daldato.cache.framework.locator.impl.BaseService;
import com.daldato.cache.modules.web.memory.api.PrefsStoreApi;

/**
 * Store.
 */
public class PrefsStore extends BaseService<Object> implements PrefsStoreApi {

    private Context mContext = null;

    public PrefsStore() {
        mContext = ServiceLocator.getContext();
        initDependencies();
    }

    private void initDependencies() {
        // ServiceLocator.init calls CoreServices.init, so a store built after init finds that
        // registry already initialized.
        prefs = (PreferenceService) CoreServices.getInstance().getService(PreferenceService.class);
    }

    private PreferenceService prefs = null;

}
