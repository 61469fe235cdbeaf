/*
 * Applies a tone curve, loaded from the path held in mPath, to a bitmap. apply calls loadPixels,
 * applyCurve and storePixels in that order. loadPixels fills the shared pixel array and size
 * fields, applyCurve changes that array, and storePixels writes it back into the bitmap and drops
 * the array.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import jp.co.cyberagent.android.gpuimage.util.ToneCurveLoader;
import cn.garrilix.lib.filters.OneKeyFilter;

public class CurveFilter extends OneKeyFilter {
    protected int[] mPixels;
    protected int mWidth;
    protected int mHeight;
    /**
     * Null by default; it is the only source of the curve path that applyCurve uses.
     */
    protected String mPath = null;

    protected void loadPixels(Bitmap bitmap) {
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();

        mPixels  = new int[mWidth*mHeight];
        bitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    /**
     * Uses mPath as given. A null path is passed straight to ToneCurveLoader.
     */
    protected void applyCurve(Context context) {
        ToneCurveLoader lut = new ToneCurveLoader(context, mPath);
        CMTProcessor.curveEffect(mPixels, lut.getRedCurve(), lut.getGreenCurve(),
                lut.getBlueCurve(), mWidth, mHeight);
    }

    protected void storePixels(Bitmap bitmap) {
        bitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
        // Dropping the array after each run means applyCurve or storePixels called again without
        // loadPixels would meet a null array.
        mPixels = null;
    }

    @Override
    public Bitmap apply(Context context, Bitmap bitmap) {
        loadPixels(bitmap);

        applyCurve(context);

        storePixels(bitmap);
        return bitmap;
    }
}
