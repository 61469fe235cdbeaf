/*
 * Add button for the favorite apps: a tap opens a FavoritePicker preloaded with the current
 * favorites from AppUsageManager. Confirming the picker stores the new list, reports it as a stat
 * and reloads the menu so the changed favorites appear. The picker is kept in a field, so a second
 * tap cannot open a duplicate and owners can close it through dismissPicker.
 */
package com.daldato.lazyswipe.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.dialog.FavoritePicker;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DeviceUtils;
import com.daldato.lazyswipe.utils.StatsReporter;

import java.util.List;

/**
 * favorite add item.
 * <p>
 * click this item will pop up picker view.
 */
public class FavoriteAddItem extends BaseItem {

    private Context mContext;
    private AppUsageManager favoriteStore;
    private FavoritePicker picker;

    public FavoriteAddItem(Context context) {
        super(context);
        mContext = context;
        favoriteStore = AppUsageManager.getInstance();
    }

    @Override
    public void onClick(View v) {
        // Any non-Activity context counts as usable; an Activity context counts only while it is
        // not finishing, so no picker is shown over a finishing Activity.
        boolean isActivityAvaliable = !(mContext instanceof Activity)
                || !((Activity) mContext).isFinishing();
        if (!isActivityAvaliable || (picker != null && picker.isShowing())) {
            return;
        }

        List<String> pickedApps = favoriteStore.getFavoriteApps();
        // A new picker is built each time it opens, so it starts from the favorites stored at that
        // moment.
        picker = new FavoritePicker(mContext, pickedApps);
        picker.setOnOkListener(new FavoritePicker.OnPickListener() {

            @Override
            public void onConfirm(List<String> packageNames) {
                // update shortcuts
                favoriteStore.setFavoriteApps(packageNames);

                // report data
                StatsReporter.reportValue(mContext.getApplicationContext(), "ds_faebk",
                        DeviceUtils.listToString(packageNames), 1);

                // refresh view
                LazySwipeApp.getInstance().reloadMenu();
            }

        });

        picker.show();
    }

    @Override
    public void dismissPicker() {
        if (picker != null && picker.isShowing())
            picker.dismiss();
    }

    @Override
    public Object getKey() {
        return "favorite_app_add";
    }
}
