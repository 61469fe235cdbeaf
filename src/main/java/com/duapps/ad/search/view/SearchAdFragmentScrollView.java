/*
 * A ScrollView that takes over a touch stream only when its own intercept logic agrees and the
 * current gesture is a mostly vertical scroll. Horizontal swipes therefore stay with child views
 * such as a pager. Fading edges are switched off by a zero length.
 */
package com.duapps.ad.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SearchAdFragmentScrollView extends ScrollView {

    private GestureDetector gestureDetector;

    public SearchAdFragmentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new VerticalScrollListener());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the gesture detector is only fed events that the ScrollView
        // already wants to intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example, distanceX 10 and distanceY 4 return false, leaving the horizontal move
            // to the child. A tie also returns false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }

    }
}
