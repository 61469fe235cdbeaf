package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows a bitmap with rounded corners.
 */
public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bitmap with its corners rounded by the radius (px); the last argument is the
     * border width it keeps clear (px).
     */
    public void setRoundedBitmap(Bitmap bitmap, int radius, int inset) {
        // ARGB_8888 keeps the area outside the rounded rectangle transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With no shader matrix the bitmap stays in place, so the inset trims its edges and
        // doesn't scale it.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 100×80 bitmap with inset 4, the drawn rect is (4,4) to (96,76), leaving a clear 4
        // px border.
        canvas.drawRoundRect(new RectF(inset, inset, bitmap.getWidth() - inset, bitmap.getHeight() - inset),
                radius, radius, paint);
        // The source bitmap is left as it is, and a new one is shown.
        setImageBitmap(output);
    }
}
