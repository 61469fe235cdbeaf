/*
 * Draws a circular progress ring: a solid white arc from twelve o'clock sized by a value from 0 to
 * 100, over a translucent full ring, plus a faint filled disc while pressed. updateProgress turns
 * the value into an angle and schedules a redraw. onSizeChanged fits the ring into the view's
 * smaller side, and onTouchEvent toggles the pressed highlight.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daldato.lockscreen.util.DisplayUtil;

public class InfoProgressView extends View {

    private Paint       mPaint;

    private Context     mContext;

    private RectF       arcRect;

    private float       sweepAngle;

    private boolean     pressed;

    private float       radius;

    private int         centerX;

    private int         centerY;

    private int         strokeWidth;

    private int mProgress;

    public InfoProgressView(Context context) {
        this(context, null);
    }

    public InfoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    private void initPaint() {
        strokeWidth = DisplayUtil.dp2px(mContext,2);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);
        arcRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the ring by half the stroke so the stroke is not clipped at the edges. A 100x80
        // view with a 4px stroke gets a square from 2 to 78, center 40 and radius 38.
        int padding = strokeWidth >> 1;
        int size = w > h ? h : w;
        arcRect.left = padding;
        arcRect.top = padding;
        arcRect.right = size - padding;
        arcRect.bottom = size - padding;
        centerX = centerY = size >> 1;
        radius = centerX - padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setColor(0xFFFFFFFF);
        canvas.drawArc(arcRect, -90, sweepAngle, false, mPaint);

        mPaint.setColor(0x66FFFFFF);
        // Starts where the white arc ends and sweeps a full turn, so the translucent color covers
        // the rest of the ring; where it overlaps the white arc, white over white stays white.
        canvas.drawArc(arcRect, -90 + sweepAngle, 360, false, mPaint);
        if (pressed) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x1FFFFFFF);
            canvas.drawCircle(centerX, centerY, radius, mPaint);
        }
    }

    /**
     * Values below 0 become 0 and values above 100 become 100, while 97 through 99 are held at 97.
     * Each percent is 3.6 degrees, so 50 gives 180. postInvalidate allows calls from off the UI
     * thread.
     */
    public void updateProgress(int progress) {
        if (progress <= 0) {
            progress = 0;
        } else if (progress >= 100) {
            progress = 100;
        } else if (progress <= 1) {
            progress = 1;
        } else if (progress >= 99 - 2) {
            progress = 99 - 2;
        }
        mProgress = progress;

        sweepAngle = 3.6f * mProgress;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The highlight changes only when the base View handles the event, as it does for a
        // clickable view; otherwise the event is declined.
        if (super.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    pressed = false;
                    invalidate();
                    break;
            }
            return true;
        }
        return false;
    }
}
