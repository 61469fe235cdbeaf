/*
 * Draws a spinning ring as a loading indicator. initSize builds an ArcSpinner with a stroke width
 * and a target diameter. onMeasure sizes the view to that diameter plus padding, and onSizeChanged
 * creates the paints and fits the arc bounds inside the padding. Each onDraw advances the arc by
 * the time since the previous frame and then calls invalidate, so the view keeps redrawing for as
 * long as it is drawn.
 */
package cn.garrilix.motu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.garrilix.motu.utils.DimensionUtils;

import com.photo.beautycamera.R;

public class LoadingProgressBar extends View {
    private ArcSpinner spinner;
    private boolean large = false;
    private int loadingColor = getResources().getColor(R.color.collage_loading_color);
    private int size;

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize(context);
    }

    private void initSize(Context context) {
        // stroke width of the ring, thicker for the large ring
        float strokeWidth = DimensionUtils.dpToPxFloat(context, (int) (large ? 3.33f : 1.33f));
        spinner = new ArcSpinner(strokeWidth, 300, !large);

        // A resource color of zero leaves the spinner's built-in arc color in place.
        if (loadingColor != 0) {
            spinner.arcColor = loadingColor;
        }

        // diameter of the ring, larger for the large ring
        size = DimensionUtils.dpToPx(context, (int) (large ? 46f : 19.66f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Desired size is the diameter plus padding: a 20 px ring with 4 px padding per side wants
        // 28, which an AT_MOST limit of 24 cuts to 24.
        int width = size + getPaddingLeft() + getPaddingRight();
        int height = size + getPaddingTop() + getPaddingBottom();

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth;
        int chosenHeight;

        if (widthMode == MeasureSpec.EXACTLY) {
            chosenWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            chosenWidth = Math.min(width, widthSize);
        } else {
            chosenWidth = width;
        }

        // Only an exact height mode forces the height to the height spec size.
        if (heightMode == MeasureSpec.EXACTLY) {
            chosenHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            chosenHeight = Math.min(height, heightSize);
        } else {
            chosenHeight = height;
        }

        setMeasuredDimension(chosenWidth, chosenHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paints are created here rather than in the constructor, so drawArc draws nothing before
        // the first size change.
        spinner.initPaints();
        updateArcBounds(w, h);
        invalidate();
    }

    private void updateArcBounds(int w, int h) {
        final float strokeHalf = spinner.strokeWidth;

        final int xPaddingStart = getPaddingLeft();
        final int xPaddingEnd = getPaddingRight();
        final int yPaddingTop = getPaddingTop();
        final int yPaddingBottom = getPaddingBottom();

        final float xPadding = xPaddingStart + xPaddingEnd;
        final float yPadding = yPaddingTop + yPaddingBottom;

        final float width = w - xPadding;
        final float height = h - yPadding;

        // The square arc area is the smaller content side, capped at twice the diameter minus two
        // stroke widths, and it is centered inside the padding.
        final float arcDimen = Math.min(Math.min(width, height), size * 2 - strokeHalf * 2);

        final float arcLeft = xPaddingStart + (width - arcDimen) / 2 ;
        final float arcTop = (height - arcDimen)/ 2 + yPaddingTop;

        // A stroke is centered on its path, so insetting by strokeHalf keeps it inside the area. A
        // 60 px square view with no padding and a strokeHalf of 3 gives bounds from 3 to 57.
        spinner.arcBounds = new RectF(arcLeft + strokeHalf, arcTop + strokeHalf, arcLeft + arcDimen - strokeHalf,
                arcTop + arcDimen - strokeHalf);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        spinner.drawArc(canvas);
        invalidate();
    }

    /**
     * Animation state: a head angle that turns at a fixed rate, and an extra sweep that
     * alternately grows and shrinks. Both advance by the milliseconds that drawArc passes in.
     */
    private static class ArcSpinner {
        private int arcColor = 0xffe91e63;
        private int trackColor = 0x00ffffff;
        private Paint arcPaint, trackPaint;
        private boolean showTrack;
        public float maxSweep;
        private float strokeWidth;
        public RectF arcBounds = new RectF();

        public float speed = 0.3f;
        public float startAngle = 0f;
        public float baseSweep = 16f;
        public float sweepExtra = 0f;
        public boolean growing = true;
        public int cycleTime = 0;
        public long lastTime = 0;
        public long pauseTime = 0;

        private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

        public ArcSpinner(float strokeWidth, float angle, boolean showTrack) {
            this.strokeWidth = strokeWidth;
            // With angle 300 and a base of 16, the extra sweep tops out at 284, so the arc spans
            // from 16 to 300 degrees.
            maxSweep = angle - baseSweep;
            this.showTrack = showTrack;
        }

        public void initPaints() {
            arcPaint = new Paint();
            arcPaint.setColor(arcColor);
            arcPaint.setAntiAlias(true);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeWidth(strokeWidth);

            trackPaint = new Paint();
            trackPaint.setColor(trackColor);
            trackPaint.setAntiAlias(true);
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setStrokeWidth(strokeWidth);
        }

        public void drawArc(Canvas canvas) {
            if (arcPaint != null) {
                // The first frame gets a zero delta because lastTime is still 0. After that the
                // head turns 0.3 degrees per millisecond, which is 4.8 degrees for a 16 ms frame.
                long deltaTime = lastTime == 0 ? 0 : SystemClock.uptimeMillis() - lastTime;
                lastTime = SystemClock.uptimeMillis();
                startAngle += deltaTime * speed;
                if (startAngle > 360) {
                    startAngle -= 360;
                }
                float start = startAngle;
                updateSweep(deltaTime);
                float sweep = baseSweep + sweepExtra;
                canvas.drawArc(arcBounds, start, sweep, false, arcPaint);
                if (showTrack) {
                    // Full-circle track, drawn only when showTrack is set, which is for the small
                    // ring.
                    canvas.drawArc(arcBounds, 360, 360, false, trackPaint);
                }
            }
        }

        // after a pause, grows or shrinks the arc over 500 ms, then switches direction
        public void updateSweep(long deltaTime) {
            if (pauseTime >= 200) {
                cycleTime += deltaTime;
                // Time past 500 ms carries into the next cycle and the direction flips. Clearing
                // pauseTime makes the following frames hold for another 200 ms.
                if (cycleTime > 500) {
                    cycleTime -= 500;
                    pauseTime = 0;
                    growing = !growing;
                }
                float interpolation = mInterpolator.getInterpolation(cycleTime / 500f);
                if (growing) {
                    sweepExtra = interpolation * maxSweep;
                } else {
                    float temp = (1 - interpolation) * maxSweep;
                    // Moving the start forward by the amount the sweep shrank keeps the arc's end
                    // fixed, so the tail catches up with the head.
                    startAngle += sweepExtra - temp;
                    sweepExtra = temp;
                }
            } else {
                pauseTime += deltaTime;
            }
        }
    }
}
