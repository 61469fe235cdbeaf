/*
 * Draws a bar whose filled width follows a clamped progress value and keeps redrawing itself on a
 * timer. setProgress stores the value and invalidates. onDraw clips the canvas to the filled
 * fraction of the size saved by onSizeChanged, fills it with the paint and schedules
 * animationRunnable. That runnable moves scrollOffset, notifies any AnimationCallback and
 * invalidates again, so drawing and ticking drive each other every 50 ms.
 */
package com.fenvevo.emergency.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DXCommonProgressbar extends ImageView {
    private int mProgress = 0;
    private int max = 100;
    private int scrollOffset;
    private int viewWidth;
    private int viewHeight;
    private Paint mPaint;

    private AnimationCallback animationCallback = null;

    public interface AnimationCallback {
        public void onTick();
    }

    public DXCommonProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xff22a5ff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Filled width is progress * width / max in integer math; with progress 40, width 300 and
        // max 100 the clip ends at 120 px, and progress 0 clips everything away.
        canvas.clipRect(0, 0, getProgress() * viewWidth / max, viewHeight);
        canvas.translate(scrollOffset, 0);
        canvas.drawPaint(mPaint);
        // Each draw queues another tick, so the timer keeps running for as long as the view keeps
        // being drawn.
        postDelayed(animationRunnable, 50);
        canvas.restore();
    }

    final Runnable animationRunnable = new Runnable() {
        public void run() {
            scrollOffset += 10;
            if (animationCallback != null) {
                animationCallback.onTick();
            }
            invalidate();
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Values are clamped to 0..max using max as set at the time of this call, so 150 with max 100
     * becomes 100 and -5 becomes 0.
     */
    public void setProgress(int progress) {
        if (progress > max) {
            progress = max;
        }

        if (progress < 0) {
            progress = 0;
        }
        mProgress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setAnimationCallback(AnimationCallback callback) {
        this.animationCallback = callback;
    }
}
