/*
 * Checkbox row that toggles the search bar setting. It overrides the base enabled rule, so here
 * isEnabled is the on/off value read from AppUsageManager. A click flips that value and redraws
 * the list.
 */
package com.daldato.lazyswipe.settings.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.duapps.ad.base.AdLog;

public class SearchBarItem extends AbstractSettingItem {

    public SearchBarItem(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(AppResources.string.search_bar_enable);
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public int getType() {
        return TYPE_CHECK;
    }

    @Override
    public void onItemClick(Context context, BaseAdapter adapter, View v) {
        AdLog.e("swipeSwitch", "onclick b = " + isEnabled());
        // Writes the inverse of the current value. The log lines around it record the value before
        // and after the write.
        AppUsageManager.getInstance().setSearchBarEnabled(!isEnabled());
        AdLog.e("swipeSwitch", "onclick A = " + isEnabled());

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled() {
        return AppUsageManager.getInstance().isSearchBarEnabled();
    }


}
