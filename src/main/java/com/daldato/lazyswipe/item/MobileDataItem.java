/*
 * Mobile data tile item with a fixed label and an icon that reflects both device support and the
 * tile's enabled state.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.utils.NetworkUtils;

public class MobileDataItem extends TileItem {

    public MobileDataItem(Context context, TileModel tile) {
        super(context, tile);
    }

    @Override
    protected int getLabelRes() {
        return AppResources.string.item_data;
    }

    @Override
    protected int getIconRes() {
        int res;
        // On a device without mobile data support the off icon is shown even if the tile reports
        // enabled.
        if (!NetworkUtils.isMobileDataSupported(mContext)) {
            res = AppResources.drawable.tile_mobile_off;
        } else {
            res = tile.isEnabled() ? AppResources.drawable.tile_mobile_on : AppResources.drawable.tile_mobile_off;
        }
        return res;
    }
}
