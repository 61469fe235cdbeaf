/*
 * Settings row for the show-occasion option. A click opens OccasionDialog, and picking a radio
 * option refreshes the list through the adapter and closes the dialog, so the list reads
 * getSummary again. The summary maps the stored occasion value 0, 1 or 2 from LazySwipeConfig to a
 * string.
 */
package com.daldato.lazyswipe.settings.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.service.LazySwipeConfig;
import com.daldato.lazyswipe.dialog.OccasionDialog;

public class OccasionItem extends AbstractSettingItem {

    public OccasionItem(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return TYPE_NORMAL;
    }

    @Override
    public void onItemClick(Context context, final BaseAdapter adapter, View v) {
        // A finishing activity can no longer host a dialog, so the click is ignored in that case.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final OccasionDialog occasionDialog = new OccasionDialog(context);
        // The listener does not store the choice itself. It only redraws the list and closes the
        // dialog, so the summary shows whatever value is stored by then.
        occasionDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                adapter.notifyDataSetChanged();
                occasionDialog.dismiss();
            }
        });
        occasionDialog.show();
    }

    @Override
    public String getTitle() {
        return mContext.getString(AppResources.string.setting_menu_show_occasion);
    }

    @Override
    public String getSummary() {
        // Stays null, and is returned as null, when the stored value is anything other than 0, 1
        // or 2.
        String occasionString = null;
        switch (LazySwipeConfig.getInstance().getShowOccasion()) {
            case 0:
                occasionString = mContext.getString(AppResources.string.show_occassion_home_only);
                break;
            case 1:
                occasionString = mContext.getString(AppResources.string.show_occassion_home_without_full_screen);
                break;
            case 2:
                occasionString = mContext.getString(AppResources.string.show_occassion_home_with_all_apps);
                break;
        }

        return occasionString;
    }
}
