/*
 * Base for the settings rows that keeps the context used to load strings. By default a row counts
 * as enabled only while AppUsageManager reports connected, and it is never checked.
 */
package com.daldato.lazyswipe.settings.item;

import android.content.Context;

import com.daldato.lazyswipe.utils.AppUsageManager;

public abstract class AbstractSettingItem implements SettingItem {

    protected Context mContext;

    public AbstractSettingItem(Context context) {
        mContext = context;
    }

    @Override
    public boolean isEnabled() {
        return AppUsageManager.getInstance().isConnected();
    }

    @Override
    public boolean isChecked() {
        return false;
    }
}
