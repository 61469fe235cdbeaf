/*
 * Bluetooth tile item whose icon follows the tile's enabled state; a tap first shows an
 * in-progress icon in the tapped view, then lets the tile handle the click.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.tile.TileModel;

public class BluetoothItem extends TileItem {

    public BluetoothItem(Context context, TileModel tile) {
        super(context, tile);
    }

    @Override
    protected int getLabelRes() {
        return AppResources.string.item_bluetooth;
    }

    @Override
    protected int getIconRes() {
        int res = tile.isEnabled() ? AppResources.drawable.tile_bluetooth_on : AppResources.drawable.tile_bluetooth_off;
        return res;
    }

    @Override
    public void onClick(View view) {
        // The tapped view may lack an image_icon child, and then the icon swap is skipped; the
        // tile's click runs either way.
        ImageView icon = (ImageView) view.findViewById(AppResources.id.image_icon);
        if(icon != null){
            icon.setImageResource(AppResources.drawable.tile_bluetooth_operate);
        }
        super.onClick(view);
    }
}
