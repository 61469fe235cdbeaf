/*
 * ImageView that masks its drawing to a rounded rectangle and, when clickState is on, darkens
 * while a finger is down. Touch events set released to false on press and back to true on release
 * or cancel, and request a redraw each time. onLayout sizes a RoundRectShape to the view. onDraw
 * draws the image, then the shape with a destination-in paint to cut the corners, then the press
 * overlay.
 */
package cn.garrilix.motu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.PhotoWonderStyleables;

import java.util.Arrays;

public class ForegroundImageView extends ImageView {

    private float cornerRadius = 0;
    private boolean clickState = false;
    private boolean released = true;
    private Paint mPaint;
    private Shape shape;

    public ForegroundImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ForegroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            released = false;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            released = true;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    private void initAttributes(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Gives the view its own hardware layer, so the DST_IN blend works on this view's
            // pixels rather than on what lies behind it.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    PhotoWonderStyleables.TopBarStyle.ForegroundImageView);
            cornerRadius = a.getDimension(0, 0);
            clickState = a.getBoolean(1, clickState);
            a.recycle();
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.BLACK);
        // DST_IN keeps existing pixels only where the opaque shape is drawn, so everything outside
        // the rounded rectangle turns transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            final int viewWidth = getMeasuredWidth();
            final int viewHeight = getMeasuredHeight();

            // The shape is built on the first changed layout and rebuilt on later ones while the
            // radius is nonzero. All eight radii, an x and a y for each corner, get the same
            // value, so a radius of 12 rounds every corner by 12 px.
            if (shape == null || cornerRadius != 0) {
                float[] radii = new float[8];
                Arrays.fill(radii, cornerRadius);
                shape = new RoundRectShape(radii, null, null);
            }
            shape.resize(viewWidth, viewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shape.draw(canvas, mPaint);
        if (!released && clickState) {
            // The translucent overlay is drawn after the mask and covers the whole canvas.
            canvas.drawColor(0x33000000);
        }
    }

    public void setRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setClickState(boolean state) {
        clickState = state;
    }

}
