/*
 * Ringer tile item whose label and icon are both chosen from the tile's integer value, using the
 * same three cases.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.tile.TileModel;

public class RingerItem extends TileItem {

    public RingerItem(Context context, TileModel tile) {
        super(context, tile);
    }

    @Override
    protected int getLabelRes() {
        int res = AppResources.string.item_sound;
        // Value 3 picks item_sound_slient, 1 picks item_sound_vibrate and 2 picks item_sound; any
        // other value keeps the item_sound default.
        switch (tile.getValue()) {
            case 3:
                res = AppResources.string.item_sound_slient;
                break;
            case 1:
                res = AppResources.string.item_sound_vibrate;
                break;
            case 2:
                res = AppResources.string.item_sound;
                break;
        }
        return res;
    }

    @Override
    protected int getIconRes() {
        int res = AppResources.drawable.tile_ring_on;
        // Mirrors the label switch: 3 gives tile_ring_off, 1 gives tile_vibrate_on, and 2 or any
        // unlisted value gives tile_ring_on.
        switch (tile.getValue()) {
            case 3:
                res = AppResources.drawable.tile_ring_off;
                break;

            case 1:
                res = AppResources.drawable.tile_vibrate_on;
                break;

            case 2:
                res = AppResources.drawable.tile_ring_on;
                break;
        }
        return res;
    }

}
