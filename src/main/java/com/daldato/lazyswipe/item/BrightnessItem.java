/*
 * Brightness tile item with a fixed label and an icon chosen from the tile's integer value.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.tile.TileModel;

public class BrightnessItem extends TileItem {

    public BrightnessItem(Context context, TileModel tile) {
        super(context, tile);
    }

    @Override
    protected int getLabelRes() {
        return AppResources.string.item_brightness;
    }

    @Override
    protected int getIconRes() {
        int res = AppResources.drawable.tile_brightness_auto;
        int brightness = tile.getValue();

        // 120 stands for automatic brightness
        if (brightness == 120) {
            res = AppResources.drawable.tile_brightness_auto;
        } else if (brightness >= 100) {
            res = AppResources.drawable.tile_brightness_high;
        } else if (brightness >= 50) {
            res = AppResources.drawable.tile_brightness_mid;
        } else {
            res = AppResources.drawable.tile_brightness_low;
        }

        return res;
    }
}
