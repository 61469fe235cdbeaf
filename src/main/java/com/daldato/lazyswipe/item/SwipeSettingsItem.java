/*
 * Swipe settings tile item that remembers in bit 0 of the shared tool flags whether it has ever
 * been tapped.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;
import android.view.View;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.utils.AppUsageManager;

public class SwipeSettingsItem extends TileItem {

    public SwipeSettingsItem(Context context, TileModel tile) {
        super(context, tile);
    }

    @Override
    protected int getLabelRes() {
        return AppResources.string.item_swipe_setting;
    }

    @Override
    protected int getIconRes() {
        int res = AppResources.drawable.tile_swipe_settings_show;
        // bit 0 is set once this tile has been clicked
        if ((AppUsageManager.getInstance().getToolFlags() & 1) == 1) {
            res = AppResources.drawable.tile_swipe_settings;
        }
        return res;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // OR keeps the other flag bits: flags 4 become 5, and flags that already hold bit 0 stay
        // unchanged.
        int visibilityValue = AppUsageManager.getInstance().getToolFlags() | 1;
        AppUsageManager.getInstance().setToolFlags(visibilityValue);
    }
}
