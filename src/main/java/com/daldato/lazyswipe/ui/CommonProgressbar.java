/*
 * Draws a progress bar whose filled part, from the left edge to progress/max of the width, is
 * painted with a two-color gradient that mirrors every third of the screen width. The gradient
 * shifts right by 10 px every 50 ms. setProgress clamps its input and redraws, and onSizeChanged
 * stores the size used for the clip.
 */
package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.utils.DisplayUtils;

public class CommonProgressbar extends ImageView {

    /**
     * 当前进度
     */
    private int mProgress = 0;
    private int max = 100;

    private Paint mPaint;
    private int scrollOffset;
    private int viewHeight;
    private int viewWidth;

    public CommonProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Shader mShader = new LinearGradient(0, 0, DisplayUtils.getScreenWidth(context) / 3, 0, new int[] {
                context.getResources().getColor(AppResources.ColorRes.swipe_commonPrograssBar1),
                context.getResources().getColor(AppResources.ColorRes.swipe_commonPrograssBar2)
        }, null,
                Shader.TileMode.MIRROR);
        mPaint.setShader(mShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // E.g. progress 40, max 100, width 500 clips to 200 px; the multiplication is done first
        // so integer division does not round to zero.
        canvas.clipRect(0, 0, getProgress() * viewWidth / max, viewHeight);
        canvas.translate(scrollOffset, 0);
        canvas.drawPaint(mPaint);

        // Every draw schedules the next shift and redraw, so the moving gradient keeps running as
        // long as the view is drawn.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollOffset += 10;
                invalidate();
            }
        }, 50);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public int getProgress() {
        return mProgress;
    }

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

    /**
     * The current progress is neither re-clamped nor redrawn here.
     */
    public void setMax(int max) {
        this.max = max;
    }

}
