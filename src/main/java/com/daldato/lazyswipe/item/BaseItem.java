package com.daldato.lazyswipe.item;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.daldato.lazyswipe.AppResources;

/**
 * Default item that shows the add icon, has no label and reports itself fixed; subclasses
 * supply the key and the tap action.
 */
public abstract class BaseItem implements ContentItem {

    private Drawable icon;
    private Context mContext;

    public BaseItem(Context context) {
        mContext = context;

    }


    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public Drawable getDrawable() {
        // The icon is loaded once on first use and reused on later calls.
        if (icon == null) {
            icon = mContext.getResources().getDrawable(AppResources.drawable.icon_add);
        }
        return icon;
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    /**
     * Dismiss the picker window
     */
    public abstract void dismissPicker();

}
