/*
 * Main on/off switch for the swipe feature. A click reports a stats event for the direction of the
 * change and stores the opposite of the current state in LazySwipeConfig. It then asks
 * SwipeTriggerManager to refresh and redraws the list.
 */
package com.daldato.lazyswipe.settings.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.service.LazySwipeConfig;
import com.daldato.lazyswipe.ui.SwipeTriggerManager;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.StatsReporter;

public class SwipeSwitchItem extends AbstractSettingItem {

    public SwipeSwitchItem(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return TYPE_SWITCH;
    }

    @Override
    public void onItemClick(Context context, BaseAdapter adapter, View v) {
        // Read once before the write, so the stats event and the stored value both come from the
        // pre-click state. Example: if it is true, the first event is reported and false is
        // stored.
        final Boolean enable = isEnabled();
        if (enable)
            StatsReporter.reportValue(mContext, "ds_sbs", "ds_ssotf", 1);
        else
            StatsReporter.reportValue(mContext, "ds_sbs", "ds_ssfto", 1);

        LazySwipeConfig.getInstance().setConnected(!enable);

        // Runs after the write, so the refresh happens with the new state already stored.
        SwipeTriggerManager.getInstance(mContext).refresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getTitle() {
        return mContext.getString(AppResources.string.setting_enable_swipe);
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return AppUsageManager.getInstance().isConnected();
    }
}
