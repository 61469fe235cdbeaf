/*
 * Tip-type row that shows only the search settings title. It has no summary, ignores clicks, and
 * keeps the base enabled and checked rules.
 */
package com.daldato.lazyswipe.settings.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.daldato.lazyswipe.AppResources;

public class SearchSettingsItem extends AbstractSettingItem {

    public SearchSettingsItem(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return TYPE_TIP;
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(AppResources.string.search_settings);
    }

    @Override
    public void onItemClick(Context context, BaseAdapter adapter, View v) {
    }

    @Override
    public String getSummary() {
        return null;
    }
}
