/*
 * A DragCurveGridView that does nothing at drag end and tells an optional listener about every
 * touch. It also computes where a long-press guide should point, using the parent's adapter, item
 * positions and view height.
 */
package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daldato.lazyswipe.utils.Logger;

public class FavoriteCurveGridView extends DragCurveGridView {

    private LongPressGuideListener longPressGuideListener;

    public FavoriteCurveGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteCurveGridView(Context context) {
        super(context);
    }

    @Override
    protected void onDragEnd() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener is called on every touch event, before the parent handles it.
        if (longPressGuideListener != null) {
            longPressGuideListener.onGuideTouched();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 长按引导的位置：x 坐标和距底部的距离
     */
    public int[] getLongPressGuidePosition() {
        int[] position = null;
        // The result is null when there is no adapter or no positions, or when the chosen point is
        // missing.
        if (mAdapter != null && itemPositions != null) {
            position = new int[2];
            Point point;
            // With three or fewer items the guide uses entry 0, otherwise entry 1.
            if (mAdapter.getCount() <= 3) {
                point = itemPositions.get(0);
            } else {
                point = itemPositions.get(1);
            }
            if (point == null) {
                return null;
            }
            position[0] = point.x;
            // Converts a top-based y into a distance from the bottom, e.g. height 800 and y 650
            // give 150.
            position[1] = viewHeight - point.y; //转换成bottom值
            Logger.debug("DragCurveGridView", "long press guide position x = " + position[0] + " margin bottom = " + position[1]);
        }
        return position;
    }

    public void setLongPressGuidePositionListener(LongPressGuideListener listener) {
        longPressGuideListener = listener;
    }

    public void clearLongPressGuideListener() {
        longPressGuideListener = null;
    }

    public interface LongPressGuideListener {
        void onGuideTouched();
    }

}
