/*
 * Draws its drawable clipped to a rounded rectangle the size of the view, with a corner radius
 * from the round_degree attribute (default 0). The clip path is rebuilt in onSizeChanged and used
 * in onDraw. A software layer is set in the constructor, so the path clip is done by software
 * rendering.
 */
package com.daldato.lazyswipe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.utils.DisplayUtils;

public class MsgRoundImageView extends ImageView {

    /**
     * The field initializer runs before the constructor body, so this value is the fallback when
     * the attribute is absent.
     */
    private float roundDegree = DisplayUtils.dipToPx(getContext(), 0);
    private Path roundPath;

    public MsgRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.MsgRoundImageView);
        roundDegree = a.getDimension(AppResources.StyleableRes.MsgRoundImageView_round_degree, roundDegree);

        a.recycle();

        initLayer();
    }

    @SuppressLint("NewApi")
    private void initLayer() {
        roundPath = new Path();
        // This paint is used when compositing the layer, with bitmap filtering and dithering on.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        this.setLayerType(LAYER_TYPE_SOFTWARE, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The drawable is scaled into the full width and a height shortened by the radius,
            // e.g. 200 high with radius 16 gives 184.
            drawable.setBounds(0, 0, getWidth(), (int) (getHeight() - roundDegree) );
            canvas.clipPath(roundPath) ;
            drawable.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF roundRect = new RectF(0, 0, w, h);
        roundPath.reset();
        // onDraw clips to this path, so it must match the current size.
        roundPath.addRoundRect(roundRect, roundDegree, roundDegree, Path.Direction.CW);
    }
}
