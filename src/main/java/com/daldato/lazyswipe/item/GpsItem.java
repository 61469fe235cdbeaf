/*
 * GPS tile item with a fixed label; the icon is tile_gps_on or tile_gps_off according to the
 * tile's enabled state, and key and clicks come from TileItem.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.tile.TileModel;

public class GpsItem extends TileItem {

    public GpsItem(Context context, TileModel tile) {
        super(context, tile);
    }

    @Override
    protected int getLabelRes() {
        return AppResources.string.item_gps;
    }

    @Override
    protected int getIconRes() {
        int res = tile.isEnabled() ? AppResources.drawable.tile_gps_on : AppResources.drawable.tile_gps_off;
        return res;
    }
}
