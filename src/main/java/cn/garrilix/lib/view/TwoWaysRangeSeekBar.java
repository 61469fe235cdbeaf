package cn.garrilix.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar whose value runs from 0 to 100, set by dragging its thumb or from code. The
 * listener hears where a drag starts, every change, and where the drag ends.
 */
public class TwoWaysRangeSeekBar extends View {
    public static final int MAX_VALUE = 100;

    public interface RangeSeekBarListener {
        void onRangeStart(TwoWaysRangeSeekBar seekBar, int value);

        void onRangeChanged(TwoWaysRangeSeekBar seekBar, int value, boolean fromUser);

        void onRangeEnd(TwoWaysRangeSeekBar seekBar, int value);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int selectedValue;
    private RangeSeekBarListener listener;

    public TwoWaysRangeSeekBar(Context context) {
        this(context, null);
    }

    public TwoWaysRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(2 * density);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setStrokeWidth(2 * density);
    }

    public void setOnRangeSeekBarChangeListener(RangeSeekBarListener listener) {
        this.listener = listener;
    }

    public int getSelectedValue() {
        return selectedValue;
    }

    /** Sets the value, kept within 0 to 100, and tells the listener when it changed. */
    public void setSelectedValue(int value) {
        setValue(value, false);
    }

    private void setValue(int value, boolean fromUser) {
        value = Math.max(0, Math.min(MAX_VALUE, value));
        // Compares after clamping, so repeated drags past either end notify only once.
        if (value != selectedValue) {
            selectedValue = value;
            invalidate();
            if (listener != null) {
                listener.onRangeChanged(this, value, fromUser);
            }
        }
    }

    /**
     * Maps x across the track between the two thumb radii. With width 216 and radius 8 the track
     * is 200, so x = 108 gives 50.
     */
    private int valueAt(float x) {
        float trackWidth = getWidth() - 2 * thumbRadius;
        // Before layout the width is 0; keeping the current value stops a touch from jumping to an
        // end.
        if (trackWidth <= 0) {
            return selectedValue;
        }
        return Math.round((x - thumbRadius) * MAX_VALUE / trackWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes nothing, so touches reach its parents.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reports the value from before the touch, ahead of the jump to the touched spot.
                if (listener != null) {
                    listener.onRangeStart(this, selectedValue);
                }
                setValue(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Applies the release position first, so onRangeEnd gets the final value.
                setValue(valueAt(event.getX()), true);
                if (listener != null) {
                    listener.onRangeEnd(this, selectedValue);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the thumb's diameter plus padding unless the parent's spec sets
        // otherwise.
        int height = resolveSize((int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()),
                heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float start = thumbRadius;
        float end = getWidth() - thumbRadius;
        // Uses the same mapping as valueAt, so the thumb sits under the finger.
        float thumbX = start + (end - start) * selectedValue / MAX_VALUE;
        canvas.drawLine(start, cy, end, cy, trackPaint);
        canvas.drawLine(start, cy, thumbX, cy, valuePaint);
        canvas.drawCircle(thumbX, cy, thumbRadius, valuePaint);
    }
}
