/*
 * One of the two ConfigProvider implementations bound in ServiceLocator; it captures the shared
 * Context on construction and keeps a count that starts at zero.
 */
package com.daldato.cache.config;

import android.content.Context;

import com.daldato.cache.ServiceLocator;
import com.daldato.cache.modules.web.config.api.ConfigProvider;

public class CounterHolder implements ConfigProvider {

    private Context mContext = null;

    public CounterHolder() {
        mContext = ServiceLocator.getContext();
        initDependencies();
    }

    private void initDependencies() {
    }

    private int count = 0;

}
