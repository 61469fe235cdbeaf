/*
 * Draws a filled area below a horizontal line whose top edge is a quadratic curve, so it looks
 * like a rope that sags and springs back. The curve's control point sits at currentY under the
 * view's centre. startAnimation drives currentY from its deepest point back to the line with a
 * bouncing interpolator and calls the listener when done, while setSpringPosition sets currentY
 * directly from a progress value. Sizes come from onSizeChanged and the other settings from layout
 * attributes.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.duapps.resultcard.anim.DampedBounceInterpolator;
import com.duapps.scene.SceneResources;
import com.duapps.util.DensityUtil;

public class SpringRopeView extends View{

    private Path ropePath;
    private Paint mPaint;
    private PaintFlagsDrawFilter drawFilter;

    /**
     * Filled by onSizeChanged and zero until the first layout, so draws before then cover no area.
     */
    private int viewWidth, viewHeight, centerX, centerY;

    /**
     * Y of the straight edge, in pixels; the default is 0dp.
     */
    private int linePosition;
    private int maxAmplitude;
    /**
     * Deepest control-point y, equal to linePosition + 2 * maxAmplitude. A quadratic curve's
     * midpoint lies halfway between its chord and its control point, so the visible sag is
     * maxAmplitude. With the default of 50dp, the control point sits 100dp below the line and the
     * rope dips 50dp.
     */
    private int endPosition;
    /**
     * Control-point y. It starts at endPosition, so the rope is fully sagged until it is animated
     * or positioned.
     */
    private int currentY;
    private boolean ready = true;
    /**
     * Sets the interpolator frequency; the default is 5.
     */
    private int amplitudeCount;
    /**
     * Animation duration in milliseconds; the default is 1000.
     */
    private int amplitudeTime;

    private SpringListener springListener;

    private int backColor;

    public SpringRopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPath();
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Turns on anti-aliasing for everything drawn on a canvas that carries this filter.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backColor);
    }

    private void initPath() {
        ropePath = new Path();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, SceneResources.Styleable.SpringRopeView);
        maxAmplitude = ta.getDimensionPixelOffset(SceneResources.Styleable.SpringRopeView_max_amplitude,
                DensityUtil.dpToPx(context, 50));
        linePosition = ta.getDimensionPixelOffset(SceneResources.Styleable.SpringRopeView_line_position,
                DensityUtil.dpToPx(context, 0));
        amplitudeCount = ta.getInteger(SceneResources.Styleable.SpringRopeView_amplitude_count,
                5);
        amplitudeTime = ta.getInteger(SceneResources.Styleable.SpringRopeView_amplitude_time,
                1000);
        endPosition = linePosition + 2*maxAmplitude;
        currentY = endPosition;

        // The default, -1, is opaque white as an ARGB int.
        backColor = ta.getColor(SceneResources.Styleable.SpringRopeView_back_color, -1);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
        // The path runs from the left end of the line down, across the bottom and up the right
        // side. It then curves back to the start through the control point, which closes the fill.
        ropePath.reset();
        ropePath.moveTo(0, linePosition);
        ropePath.lineTo(0, viewHeight);
        ropePath.lineTo(viewWidth, viewHeight);
        ropePath.lineTo(viewWidth, linePosition);
        ropePath.quadTo(centerX, currentY, 0, linePosition);
        canvas.drawPath(ropePath, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
    }

    public void startAnimation() {
        currentY = endPosition;
        // Resets to the fully sagged point first, so every call animates the full range.
        com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofInt(currentY, linePosition);
        animator.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                int y = (Integer) animation.getAnimatedValue();
                currentY = y;
                // postInvalidate lets each update request a redraw whatever thread it runs on.
                postInvalidate();
            }
        });

        animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                if(springListener != null) {
                    springListener.onSpringFinished();
                }
            }
        });
        animator.setDuration(amplitudeTime);
        DampedBounceInterpolator interpolator = new DampedBounceInterpolator();
        // The frequency is pi times amplitudeCount, about 15.71 with the default of 5.
        interpolator.setFrequency((float) (Math.PI * amplitudeCount));
        animator.setInterpolator(interpolator);
        animator.start();

    }

    public void setSpringPosition(float progress){
        // progress 0 gives a flat rope and 1 gives full sag. With linePosition 0 and endPosition
        // 300, a progress of 0.5 puts the control point at 150. Values outside 0 to 1 are not
        // clamped.
        currentY = (int)(linePosition + (endPosition - linePosition) * progress);
        postInvalidate();
    }

    public void setSpringListener(SpringListener listener) {
        this.springListener = listener;
    }

    public interface SpringListener {
        void onSpringFinished();
    }

    /**
     * Returns the duration that startAnimation uses.
     */
    public long getAmplitudeTime() {
        return amplitudeTime;
    }
}
