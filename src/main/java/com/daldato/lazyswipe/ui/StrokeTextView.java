/*
 * Draws outlined text by keeping a hidden second TextView, built from the same attributes, whose
 * paint strokes glyphs 2 dp wide in red. That overlay never joins the view tree. This view
 * forwards layout params, measure and layout calls to it, copies its own text into it on each
 * draw, and draws it on its own canvas just before the normal text, so the fill sits over the
 * outline.
 */
package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldato.lazyswipe.utils.DisplayUtils;

public class StrokeTextView extends TextView {
    private TextView strokeOverlay = null;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeOverlay = new TextView(context, attrs);
        setupStrokePaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeOverlay = new TextView(context, attrs, defStyle);
        setupStrokePaint();
    }

    public void setupStrokePaint() {
        TextPaint paint = strokeOverlay.getPaint();
        paint.setStrokeWidth(DisplayUtils.dipToPx(getContext(), 2));
        paint.setStyle(Paint.Style.STROKE);

        strokeOverlay.setTextColor(0xffff0000);
        // Gravity is copied only once here, so later setGravity calls on this view do not reach
        // the overlay.
        strokeOverlay.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeOverlay.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeOverlay.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeOverlay.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Copying the text on every draw keeps the outline in step with setText on this view
        // alone.
        strokeOverlay.setText(getText());
        strokeOverlay.draw(canvas);
        super.onDraw(canvas);
    }
}
