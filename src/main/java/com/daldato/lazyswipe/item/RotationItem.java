/*
 * Screen rotation tile item with a fixed label; the icon is tile_screen_rotation_on while the tile
 * is enabled and tile_screen_rotation_off otherwise, and clicks go to the tile.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.tile.TileModel;

public class RotationItem extends TileItem {

    public RotationItem(Context context, TileModel tile) {
        super(context, tile);
    }

    @Override
    protected int getLabelRes() {
        return AppResources.string.item_rotation;
    }

    @Override
    protected int getIconRes() {
        return tile.isEnabled() ? AppResources.drawable.tile_screen_rotation_on
                : AppResources.drawable.tile_screen_rotation_off;
    }

}
