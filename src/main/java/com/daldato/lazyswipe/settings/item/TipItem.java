/*
 * Tip-type row that shows only a fixed title. It has no summary, ignores clicks, and keeps the
 * base class's enabled and checked rules.
 */
package com.daldato.lazyswipe.settings.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.daldato.lazyswipe.AppResources;

public class TipItem extends AbstractSettingItem {

    public TipItem(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return TYPE_TIP;
    }

    @Override
    public void onItemClick(Context context, BaseAdapter adapter, View v) {
    }

    @Override
    public String getTitle() {
        return mContext.getString(AppResources.string.setting_tip);
    }

    @Override
    public String getSummary() {
        return null;
    }


}
