package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.garrilix.lib.filters.OneKeyFilter;

/**
 * Keeps one colour and turns the rest grey. The kept colour is the one at the picture's centre,
 * given to subclasses as an HSV point with each part in 0..1.
 */
public abstract class SingleColor extends OneKeyFilter {

    public abstract void applySingleColor(int[] inPixels, int width, int height, float[] colorPoint);

    @Override
    public Bitmap apply(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        float[] colorPoint = new float[3];
        // Samples the centre pixel: row height / 2, column width / 2. For a 5 x 4 bitmap that is
        // index 2 * 5 + 2 = 12.
        Color.colorToHSV(pixels[(height / 2) * width + width / 2], colorPoint);
        // colorToHSV gives hue in 0..360 but saturation and value in 0..1, so only the hue is
        // scaled.
        colorPoint[0] /= 360f;

        applySingleColor(pixels, width, height, colorPoint);
        // Writes back into the input, which must therefore be mutable; the same object is
        // returned.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
