/*
 * ImageView that clips everything it draws, background included, to a rounded rectangle covering
 * the view. draw paints a white rounded rectangle in an offscreen layer, then draws the view in a
 * nested layer blended with SRC_IN, so only pixels over the rectangle remain. onLayout keeps the
 * bounds equal to the view's size.
 */
package cn.garrilix.motu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.PhotoWonderStyleables;

public class RoundImageView extends ImageView {
    private final RectF bounds = new RectF();
    private float cornerRadius = 8;
    private final Paint maskPaint = new Paint();
    private final Paint fillPaint = new Paint();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RoundImageView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xFFFFFFFF);
        if (attrs != null) {
            TypedArray a;
            a = context.obtainStyledAttributes(attrs,
                    PhotoWonderStyleables.TopBarStyle.RoundImageView);
            // Index 1 is read as a dimension already in pixels, and the fallback of 8 is used as
            // given.
            cornerRadius = a.getDimension(1, cornerRadius);
        } else {
            // Without attributes, the 8 is scaled by screen density, so a density of 2 gives a 16
            // px radius.
            cornerRadius = cornerRadius * getResources().getDisplayMetrics().density;
        }
    }

    public void setRectAdius(float adius) {
        cornerRadius = adius;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getWidth();
        int h = getHeight();
        bounds.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // draw the view into a layer masked by a rounded rectangle
        canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The two restores pop the layers in reverse order: the masked content is composited onto
        // the rectangle, and that result onto the canvas.
        canvas.restore();
        canvas.restore();
    }

}
