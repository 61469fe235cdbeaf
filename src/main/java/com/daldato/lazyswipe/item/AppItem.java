/*
 * Menu item that launches an installed app identified by its package name. Label and icon come
 * from the shared AppInfoCache on first use and are then kept in fields. A tap asks the
 * PackageManager for the app's launch intent and starts it. The package name doubles as the item
 * key, and the item is never fixed.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.utils.AppInfoCache;

/**
 * App item
 */
public class AppItem implements SavableItem {

    protected String mLabel;
    protected Drawable icon;

    private Context mContext;
    private String packageName;
    private PackageManager packageManager;
    private AppInfoCache appInfoCache;

    public AppItem(Context mContext, String packageName) {
        this.mContext = mContext;
        this.packageName = packageName;
        packageManager = mContext.getPackageManager();
        appInfoCache = AppInfoCache.getInstance();
    }

    @Override
    public String getLabel() {
        // The label is cached after the first non-null result; a null from the cache is asked for
        // again on the next call.
        if (mLabel == null) {
            mLabel = appInfoCache.getLabel(packageName);
        }
        return mLabel;
    }

    @Override
    public Drawable getDrawable() {
        if (icon == null) {
            icon = appInfoCache.getIcon(packageName);
        }
        return icon;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // getLaunchIntentForPackage returns null for a package with no launcher entry, and then
        // the tap does nothing.
        intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK is needed to start an activity from a non-Activity context; CLEAR_TOP and
            // RESET_TASK_IF_NEEDED bring an already running app's task forward.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            LazySwipeApp.getInstance().disableSlide(true);
        }
    }

    @Override
    public Object getKey() {
        return packageName;
    }

    @Override
    public boolean isFixed() {
        return false;
    }
}
