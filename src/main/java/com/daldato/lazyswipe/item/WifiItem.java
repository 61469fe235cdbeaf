/*
 * Wi-Fi tile item whose icon follows the tile's enabled state.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.tile.TileModel;

public class WifiItem extends TileItem {

    public WifiItem(Context context, TileModel tile) {
        super(context, tile);
    }

    @Override
    protected int getLabelRes() {
        return AppResources.string.item_wlan;
    }

    @Override
    protected int getIconRes() {
        int res = tile.isEnabled() ? AppResources.drawable.tile_wifi_on
                : AppResources.drawable.tile_wifi_off;
        return res;
    }

    @Override
    public void onClick(View view) {
        // Before the tile handles the tap, the image_icon inside the tapped view is switched to
        // tile_wifi_operate as immediate feedback; views without that child are left alone.
        ImageView icon = (ImageView) view.findViewById(AppResources.id.image_icon);
        if(icon != null){
            icon.setImageResource(AppResources.drawable.tile_wifi_operate);
        }
        super.onClick(view);
    }

}
