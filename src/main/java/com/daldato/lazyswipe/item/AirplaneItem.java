/*
 * Airplane-mode tile item: the label is fixed, and the icon follows the tile's enabled state,
 * tile_airplane_on when enabled and tile_airplane_off otherwise; key and clicks come from
 * TileItem.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.tile.TileModel;

public class AirplaneItem extends TileItem {

    public AirplaneItem(Context context, TileModel tile) {
        super(context, tile);
    }

    @Override
    protected int getLabelRes() {
        return AppResources.string.item_airplane;
    }

    @Override
    protected int getIconRes() {
        int res = tile.isEnabled() ? AppResources.drawable.tile_airplane_on : AppResources.drawable.tile_airplane_off;
        return res;
    }
}
