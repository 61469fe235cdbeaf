/*
 * Settings row for excluded apps that shows how many packages are excluded. A click opens one
 * SilentAppDialog, kept in a field while it exists. The dialog's OK listener redraws the list so
 * the count updates, and its dismiss listener clears the field so the next click builds a fresh
 * dialog.
 */
package com.daldato.lazyswipe.settings.item;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.BaseAdapter;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.service.LazySwipeConfig;
import com.daldato.lazyswipe.dialog.SilentAppDialog;

public class SilentAppItem extends AbstractSettingItem {

    /**
     * Null until the first click and again after each dismiss; non-null means a dialog was built
     * and not yet dismissed.
     */
    private SilentAppDialog silentAppDialog;

    public SilentAppItem(Context context) {
        super(context);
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

        // A click is skipped while the dialog is already showing, so repeated taps do not stack
        // dialogs.
        if (silentAppDialog == null || !silentAppDialog.isShowing()) {
            if (silentAppDialog == null) {
                silentAppDialog = new SilentAppDialog(context);
                silentAppDialog.setOkListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.notifyDataSetChanged();
                    }
                });

                silentAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        silentAppDialog = null;
                    }
                });
            }
            silentAppDialog.show();
        }
    }

    @Override
    public String getTitle() {
        return mContext.getString(AppResources.string.setting_menu_inactive);
    }

    @Override
    public String getSummary() {
        // Example: with 0 excluded packages the summary is the "none" string. With 3 it is the
        // formatted string with 3 filled into its placeholder.
        int count = LazySwipeConfig.getInstance().getExcludedPkgs().size();
        String secondTitle;
        if (count == 0) {
            secondTitle = mContext.getString(AppResources.string.slient_app_none_second_title);
        } else {
            secondTitle = String.format(mContext.getString(AppResources.string.slient_app_second_title), count);
        }
        return secondTitle;
    }
}
