package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners: either the view is clipped to a corner radius
 * (setRectAdius) or a bitmap is drawn with rounded corners (setRoundedBitmap).
 */
public class RoundedImageView extends ImageView {
    private float radius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRectAdius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Shows the bitmap with its corners rounded by the radius (px); the last argument is the
     * border width it keeps clear (px).
     */
    public void setRoundedBitmap(Bitmap bitmap, int radius, int inset) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(inset, inset, bitmap.getWidth() - inset, bitmap.getHeight() - inset),
                radius, radius, paint);
        setImageBitmap(output);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
