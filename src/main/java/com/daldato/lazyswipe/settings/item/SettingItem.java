/*
 * Contract for one row of the settings list. It covers the row's kind (one of the four TYPE
 * constants), its title, an optional summary, its enabled and checked state, and the click action,
 * which receives the list's adapter so it can redraw.
 */
package com.daldato.lazyswipe.settings.item;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

public interface SettingItem {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TIP = 1;
    public static final int TYPE_SWITCH = 2;
    public static final int TYPE_CHECK = 3;


    public int getType();

    public String getTitle();

    public void onItemClick(Context context, BaseAdapter adapter, View v);

    public String getSummary();

    public boolean isEnabled();

    public boolean isChecked();

}
