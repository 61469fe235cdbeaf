/*
 * Row for the bottom-corner trigger area. A click opens TriggerAreaActivity and removes the app's
 * trigger views. The summary names the enabled sides, and the row is enabled only when the base
 * rule holds and the trigger mode is 0 or 2.
 */
package com.daldato.lazyswipe.settings.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.TriggerAreaActivity;
import com.daldato.lazyswipe.utils.AppUsageManager;

public class TriggerAreaItem extends AbstractSettingItem {

    /**
     * Taken once in the constructor; every summary and enabled check reads through it.
     */
    private AppUsageManager settings;

    public TriggerAreaItem(Context context) {
        super(context);
        settings = AppUsageManager.getInstance();
    }

    @Override
    public int getType() {
        return TYPE_NORMAL;
    }

    @Override
    public void onItemClick(Context context, BaseAdapter adapter, View v) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        context.startActivity(new Intent(context, TriggerAreaActivity.class));
        LazySwipeApp.getInstance().removeTriggerViews();
    }

    @Override
    public String getTitle() {
        return mContext.getString(AppResources.string.setting_menu_trigger_area);
    }

    @Override
    public String getSummary() {
        boolean left = settings.isLeftSideEnabled();
        boolean right = settings.isRightSideEnabled();
        // Examples: left only gives the left text, both sides give "left & right", and neither
        // side gives an empty string rather than null.
        StringBuilder sb = new StringBuilder();
        if (left) {
            sb.append(mContext.getString(AppResources.string.bottom_left_text));
        }
        if (right) {
            if (left) {
                sb.append(" & ");
            }
            sb.append(mContext.getString(AppResources.string.bottom_right_text));
        }
        return sb.toString();
    }

    @Override
    public boolean isEnabled() {
        final int triggerMode = settings.getTriggerMode();
        // Only trigger modes 0 and 2 use the screen corners
        return super.isEnabled()
                && (triggerMode == 0 || triggerMode == 2);
    }
}
