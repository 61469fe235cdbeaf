/*
 * The first of the two ConfigProvider implementations bound in ServiceLocator; it captures the
 * shared Context on construction and keeps a package name that starts as null.
 */
package com.daldato.cache.config;

import android.content.Context;

import com.daldato.cache.ServiceLocator;
import com.daldato.cache.modules.web.config.api.ConfigProvider;

public class PackageInfo2 implements ConfigProvider {

    private Context mContext = null;

    public PackageInfo2() {
        mContext = ServiceLocator.getContext();
        initDependencies();
    }

    private void initDependencies() {
    }

    private String mPackageName = null;

}
