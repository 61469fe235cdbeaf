package cn.garrilix.camera.ui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

/**
 * A bitmap drawn with rounded corners or as an oval, placed in its bounds by a scale type, with
 * an optional border whose colour follows the drawable's state.
 */
public class RoundDrawable extends Drawable {
    private final Bitmap bitmap;
    /**
     * FILTER_BITMAP smooths the bitmap when the shader matrix scales it.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bitmapRect;
    private final RectF drawRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();

    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private float cornerRadius;
    private float borderWidth;
    private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);
    private boolean oval;
    private Shader.TileMode tileModeX = Shader.TileMode.CLAMP;
    private Shader.TileMode tileModeY = Shader.TileMode.CLAMP;

    public RoundDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The source rectangle is fixed at the bitmap's pixel size. A null bitmap fails here, so
        // fromBitmap is the entry point for values that may be null.
        bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        borderPaint.setStyle(Paint.Style.STROKE);
        // Bounds are still empty at this point; onBoundsChange computes the real placement once
        // the drawable is given its bounds.
        updateShader();
    }

    public static RoundDrawable fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new RoundDrawable(bitmap);
    }

    /**
     * Wraps a drawable: layers of a LayerDrawable one by one; any other drawable drawn into a
     * bitmap. A drawable with no size is returned as it is.
     */
    public static Drawable fromDrawable(Drawable drawable) {
        // An existing RoundDrawable is returned as it is, so it is never wrapped twice.
        if (drawable == null || drawable instanceof RoundDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                // Layers are replaced in place, and the same LayerDrawable comes back with its
                // layers rounded.
                layers.setDrawable(i, fromDrawable(layers.getDrawable(i)));
            }
            return layers;
        }
        // A BitmapDrawable whose bitmap is null falls through to the size check below.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new RoundDrawable(((BitmapDrawable) drawable).getBitmap());
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size (a ColorDrawable reports -1) cannot be rasterised, so
        // they stay unrounded.
        if (width <= 0 || height <= 0) {
            return drawable;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the bounds of the drawable that was passed in.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new RoundDrawable(bitmap);
    }

    public RoundDrawable setScaleType(ScaleType scaleType) {
        // Null falls back to FIT_CENTER, which the default branch of updateShader also uses.
        this.scaleType = scaleType == null ? ScaleType.FIT_CENTER : scaleType;
        updateShader();
        return this;
    }

    public RoundDrawable setCornerRadius(float radius) {
        cornerRadius = radius;
        // The radius only affects drawing, so the shader is left alone. A new border width changes
        // the inset, so setBorderWidth recomputes it.
        invalidateSelf();
        return this;
    }

    public RoundDrawable setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        updateShader();
        return this;
    }

    public RoundDrawable setBorderColor(ColorStateList colors) {
        // Null colours give a transparent border: it is still stroked when the width is above 0,
        // but it cannot be seen.
        borderColors = colors != null ? colors : ColorStateList.valueOf(Color.TRANSPARENT);
        // The colour for the current state is taken at once, instead of waiting for the next state
        // change.
        borderPaint.setColor(borderColors.getColorForState(getState(), borderColors.getDefaultColor()));
        invalidateSelf();
        return this;
    }

    public RoundDrawable setOval(boolean oval) {
        this.oval = oval;
        invalidateSelf();
        return this;
    }

    public RoundDrawable setTileModeX(Shader.TileMode mode) {
        tileModeX = mode;
        updateShader();
        return this;
    }

    public RoundDrawable setTileModeY(Shader.TileMode mode) {
        tileModeY = mode;
        updateShader();
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShader();
    }

    @Override
    public boolean isStateful() {
        // The framework passes state changes only to a stateful drawable, and the border colour is
        // the only state-dependent part.
        return borderColors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = borderColors.getColorForState(state, borderColors.getDefaultColor());
        // Returns true only when the colour really changed, so the owner redraws only then.
        if (borderPaint.getColor() != color) {
            borderPaint.setColor(color);
            return true;
        }
        return false;
    }

    /** Places the bitmap in the bounds (inside the border) by the scale type. */
    private void updateShader() {
        RectF bounds = new RectF(getBounds());
        // The stroke is centred on its rectangle's edge, so the image is inset by half the width.
        // With a 4 px border on 100×100 bounds the image gets 96×96, and the outer edge of the
        // stroke lies on the bounds.
        bounds.inset(borderWidth / 2, borderWidth / 2);
        shaderMatrix.reset();
        switch (scaleType) {
            case CENTER:
                shaderMatrix.setTranslate((bounds.width() - bitmapRect.width()) / 2 + bounds.left,
                        (bounds.height() - bitmapRect.height()) / 2 + bounds.top);
                break;
            case CENTER_CROP: {
                // Fills the bounds on both axes. A 200×100 bitmap in 100×100 gets scale max(0.5,
                // 1) = 1 and is shifted 50 px left; the overhang is cut off by the intersect
                // below.
                float scale = Math.max(bounds.width() / bitmapRect.width(), bounds.height() / bitmapRect.height());
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(bounds.left + (bounds.width() - bitmapRect.width() * scale) / 2,
                        bounds.top + (bounds.height() - bitmapRect.height() * scale) / 2);
                break;
            }
            case CENTER_INSIDE: {
                // Capped at 1, so a small bitmap is centred and never enlarged.
                float scale = Math.min(1f, Math.min(bounds.width() / bitmapRect.width(), bounds.height() / bitmapRect.height()));
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(bounds.left + (bounds.width() - bitmapRect.width() * scale) / 2,
                        bounds.top + (bounds.height() - bitmapRect.height() * scale) / 2);
                break;
            }
            case FIT_XY:
                shaderMatrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                shaderMatrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                shaderMatrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.END);
                break;
            default:
                // Covers FIT_CENTER and every other scale type, MATRIX included.
                shaderMatrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.CENTER);
                break;
        }
        shaderMatrix.mapRect(drawRect, bitmapRect);
        // Clips the drawn area to the bounds, so the cropped parts of CENTER and CENTER_CROP stay
        // hidden.
        drawRect.intersect(bounds);
        // The border follows the picture's outline, not the bounds, so with FIT_CENTER it hugs the
        // fitted image.
        borderRect.set(drawRect);
        // Rebuilt on every call because the tile modes may have changed.
        BitmapShader shader = new BitmapShader(bitmap, tileModeX, tileModeY);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (oval) {
            canvas.drawOval(drawRect, bitmapPaint);
            // The border is drawn after the bitmap so that it covers the image's edge.
            if (borderWidth > 0) {
                canvas.drawOval(borderRect, borderPaint);
            }
        } else {
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The bitmap's raw pixel size, with no density scaling.
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        bitmapPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, because rounded corners and ovals leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
