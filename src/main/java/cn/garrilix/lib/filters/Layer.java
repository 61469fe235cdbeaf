package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.garrilix.lib.IoUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * A filter's layer picture, read from the assets or from a file and fitted to the photo's size as
 * an ARGB pixel buffer. A missing picture gives null, which the blends take as "no layer".
 */
public class Layer {

    /** How the layer picture is fitted to the photo. */
    public enum Type {
        /** Stretched to the photo's size. */
        NORMAL,
        /** Turned a quarter when its orientation differs from the photo's, then stretched. */
        ROTATABLE,
        /** Scaled to cover the photo and cut to it around the centre. */
        CROP
    }

    public static int[] loadAssetLayer(Context context, String path, int width, int height, Type type) {
        // Asset layers keep their own alpha (-1).
        return loadLayer(context, path, false, width, height, type, -1);
    }

    /**
     * @param fromFile true for a file path, false for an asset path
     * @param alpha    0..255 scales the layer's own alpha; -1 keeps it
     */
    public static int[] loadLayer(Context context, String path, boolean fromFile, int width, int height,
            Type type, int alpha) {
        int[] pixels = fit(decode(context, path, fromFile), width, height, type);
        if (pixels != null && alpha >= 0) {
            for (int i = 0; i < pixels.length; i++) {
                // 128 halves each pixel's alpha, so 255 becomes 128.
                int a = (pixels[i] >>> 24) * alpha / 255;
                pixels[i] = (a << 24) | (pixels[i] & 0x00ffffff);
            }
        }
        return pixels;
    }

    /** The layer made opaque, for blends that take their strength separately. */
    public static int[] loadLayerNoAlpha(Context context, String path, boolean fromFile, int width, int height,
            Type type) {
        int[] pixels = fit(decode(context, path, fromFile), width, height, type);
        if (pixels != null) {
            for (int i = 0; i < pixels.length; i++) {
                // Forcing alpha to 255 makes blend's per-pixel weight just the strength.
                pixels[i] |= 0xff000000;
            }
        }
        return pixels;
    }

    private static Bitmap decode(Context context, String path, boolean fromFile) {
        if (path == null) {
            return null;
        }
        if (fromFile) {
            return BitmapFactory.decodeFile(path);
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally, whether decoding worked or opening failed.
            IoUtils.closeQuietly(in);
        }
    }

    private static int[] fit(Bitmap layer, int width, int height, Type type) {
        // An empty target size also gives null, which blends take as no layer.
        if (layer == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int lw = layer.getWidth();
        int lh = layer.getHeight();
        if (type == Type.CROP) {
            // The larger scale covers both sides, and the source rect is the centred part that
            // fits. A 1000 x 500 layer onto 400 x 400 gives scale 0.8 and a 500 x 500 source
            // starting at x = 250.
            float scale = Math.max(width / (float) lw, height / (float) lh);
            float cw = width / scale;
            float ch = height / scale;
            Rect from = new Rect(Math.round((lw - cw) / 2), Math.round((lh - ch) / 2),
                    Math.round((lw + cw) / 2), Math.round((lh + ch) / 2));
            canvas.drawBitmap(layer, from, new Rect(0, 0, width, height), paint);
        } else if (type == Type.ROTATABLE && (lw > lh) != (width > height) && lw != lh) {
            Matrix m = new Matrix();
            m.setRotate(90);
            // Turning 90 degrees about the origin moves the picture to negative x. Shifting by its
            // height brings it back to 0..lh before it is scaled to the photo.
            m.postTranslate(lh, 0);
            m.postScale(width / (float) lh, height / (float) lw);
            canvas.drawBitmap(layer, m, paint);
        } else {
            canvas.drawBitmap(layer, null, new RectF(0, 0, width, height), paint);
        }
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        // Recycled at once; only the int copy is returned.
        out.recycle();
        return pixels;
    }
}
