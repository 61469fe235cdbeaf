/*
 * Base for items backed by a TileModel: subclasses give only the label and icon resource ids.
 * These are resolved against the context on every call, so the icon reflects the tile's current
 * state. Key and click are delegated to the tile, and tile items are never fixed.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.daldato.lazyswipe.tile.TileModel;

/**
 * tile base item
 */
public abstract class TileItem implements ContentItem {

    protected TileModel tile;
    protected Context mContext;

    public TileItem(Context mContext, TileModel tile) {
        this.mContext = mContext;
        this.tile = tile;
    }

    protected abstract int getLabelRes();

    protected abstract int getIconRes();

    @Override
    public String getLabel() {
        return mContext.getString(getLabelRes());
    }

    @Override
    public Drawable getDrawable() {
        int res = getIconRes();
        return mContext.getResources().getDrawable(res);
    }

    @Override
    public Object getKey() {
        return tile.getKey();
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public void onClick(View view) {
        tile.onClick();
    }
}
