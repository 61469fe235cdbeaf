/*
 * Runs the shared BitmapFilterCache skin smoothing over a pixel array by passing it through a
 * temporary bitmap.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.EffectFilter;
import cn.garrilix.motu.effectlib.BitmapFilterCache;
import cn.garrilix.motu.effectlib.EffectBase;

public class SkinSmoothFilter extends EffectFilter {
    public SkinSmoothFilter(EffectBase effect) {
        super(effect);
    }

    public void process(int[] src, int width, int height, Context context) {
        // The smoothing works on a Bitmap, so the pixels are copied into a new ARGB_8888 bitmap of
        // the same size, filtered, and copied back into src, where the caller sees the result.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(src, 0, width, 0, 0, width, height);
        BitmapFilterCache.getInstance().filter(context, bitmap);
        bitmap.getPixels(src, 0, width, 0, 0, width, height);
    }
}
