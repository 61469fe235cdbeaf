package cn.garrilix.motu.utils.image;

import android.graphics.Paint;

/**
 * A paint for drawing scaled bitmaps smoothly: anti-aliased, filtered and dithered.
 */
public class FilterPaint extends Paint {

    public FilterPaint() {
        super(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }
}
