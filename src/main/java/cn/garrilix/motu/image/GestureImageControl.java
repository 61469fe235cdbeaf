package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import cn.garrilix.motu.utils.image.FilterPaint;

import java.util.List;

/**
 * The picture being edited: fitted into the view, moved and zoomed by gestures when allowed, and
 * the layer that the stickers are merged into.
 */
public class GestureImageControl extends ImageControl {

    public GestureImageControl(ImageView imageView, Bitmap bitmap, ImageTouchController container) {
        super(imageView, bitmap, container);
        // The base picture can be moved and zoomed but never rotated.
        setRotateEnabled(false);
    }

    /**
     * Fits the whole bitmap into the view, centred.
     */
    @Override
    public boolean applyBitmap() {
        // A zero-size bitmap would make the fit scale infinite.
        if (mBitmap == null || mBitmap.isRecycled() || bitmapWidth == 0 || bitmapHeight == 0) {
            return false;
        }
        // The smaller ratio fits both sides. A 2000 x 1000 bitmap in a 1080 x 1920 view gets 0.54,
        // is 540 high and moves down (1920 - 540) / 2 = 690.
        float scale = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((viewWidth - bitmapWidth * scale) / 2f,
                (viewHeight - bitmapHeight * scale) / 2f);
        return super.applyBitmap();
    }

    /**
     * Draws the given layers onto a copy of the picture, each where it shows over the picture
     * now, and makes that copy the picture.
     */
    public void composeBitmap(List<ImageControl> controls) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        Matrix toBitmap = new Matrix();
        // A non-invertible matrix, such as a zero scale, leaves no way to map layers into the
        // picture, so nothing changes.
        if (!imageMatrix.invert(toBitmap)) {
            return;
        }
        // A mutable ARGB_8888 copy is needed for Canvas to draw on it.
        Bitmap result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        FilterPaint paint = new FilterPaint();
        // Layers are drawn in list order, so later ones end up on top.
        for (ImageControl control : controls) {
            Bitmap layer = control.getBitmap();
            if (layer == null || layer.isRecycled()) {
                continue;
            }
            Matrix matrix = new Matrix(control.getImageMatrix());
            // Layer to view, then view to picture pixels, places each layer where it shows on
            // screen.
            matrix.postConcat(toBitmap);
            canvas.drawBitmap(layer, matrix, paint);
        }
        setBitmap(result);
    }
}
