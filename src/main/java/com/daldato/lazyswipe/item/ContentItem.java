/*
 * Contract shared by every menu item: label, icon, fixed flag, tap action and identity key.
 */
package com.daldato.lazyswipe.item;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ContentItem {

    public String getLabel();

    public Drawable getDrawable();

    public boolean isFixed();

    public void onClick(View view);

    public Object getKey();
}
