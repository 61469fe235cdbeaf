/*
 * Row for choosing the trigger mode, whose values 0, 1 and 2 are named in getSummary. A click
 * redraws the list, opens TriggerModeDialog and sets this row's bit in a shared flag set held by
 * AppUsageManager. isChecked stays true until that bit is set. Picking a mode in the dialog
 * redraws the list, refreshes SwipeTriggerManager and closes the dialog.
 */
package com.daldato.lazyswipe.settings.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.dialog.TriggerModeDialog;
import com.daldato.lazyswipe.ui.SwipeTriggerManager;
import com.daldato.lazyswipe.utils.AppUsageManager;

public class TriggerModeItem extends AbstractSettingItem {

    /**
     * Chooses which flag bit this row uses: 2 when true, 8 when false.
     */
    private boolean cornerTrigger;

    public TriggerModeItem(Context context, boolean isCornerTrigger) {
        super(context);
        cornerTrigger = isCornerTrigger;
    }

    @Override
    public int getType() {
        return TYPE_NORMAL;
    }

    @Override
    public void onItemClick(Context context, final BaseAdapter adapter, View v) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        adapter.notifyDataSetChanged();

        final TriggerModeDialog triggerModeDialog = new TriggerModeDialog(context);
        triggerModeDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                adapter.notifyDataSetChanged();
                SwipeTriggerManager.getInstance(mContext).refresh();
                triggerModeDialog.dismiss();
            }
        });
        triggerModeDialog.show();

        // Record that this entry has been opened (bit 2 for corner trigger, bit 8 otherwise)
        int currentTriggerModeFlags = AppUsageManager.getInstance().getTriggerModeFlags();
        // Example: flags 0 on the corner row become 2, and a later click on the other row makes
        // them 10. OR keeps bits already set, so repeat clicks change nothing.
        currentTriggerModeFlags |= (cornerTrigger ? 2 : 8);
        AppUsageManager.getInstance().setTriggerModeFlags(currentTriggerModeFlags);
    }

    @Override
    public boolean isChecked() {
        // True while this entry's flag has not been recorded yet
        int currentTriggerModeFlags = AppUsageManager.getInstance().getTriggerModeFlags();
        // Example: with flags 2 the corner row returns false, and a non-corner row returns true
        // until bit 8 is also set.
        return cornerTrigger ? (currentTriggerModeFlags & 2) != 2 :
                (currentTriggerModeFlags & 8) != 8;
    }

    @Override
    public String getTitle() {
        return mContext.getString(AppResources.string.duswipe_setting_menu_trigger_mode);
    }

    @Override
    public String getSummary() {
        int currentMode = AppUsageManager.getInstance().getTriggerMode();
        // Stays null, and is returned as null, for any mode other than 0, 1 or 2.
        String summaryResult = null;
        switch (currentMode) {
            case 0:
                summaryResult = mContext.getString(AppResources.string.duswipe_trigger_mode_trigger_from_corner_only);
                break;
            case 1:
                summaryResult = mContext.getString(AppResources.string.duswipe_trigger_mode_float_helper_only);
                break;
            case 2:
                summaryResult = mContext.getString(AppResources.string.duswipe_trigger_mode_float_helper_and_trigger_from_corner);
                break;
        }
        return summaryResult;
    }
}
