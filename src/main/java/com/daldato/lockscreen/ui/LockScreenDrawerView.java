/*
 * A FrameLayout that slides itself sideways through DrawerTouchHelper by routing touch events from
 * onInterceptTouchEvent into it. The helper wraps this view and is initialized on size change, or
 * on a later touch once the view has a width.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class LockScreenDrawerView extends FrameLayout {

    private DrawerTouchHelper  drawerHelper;

    private boolean             helperReady;

    public LockScreenDrawerView(Context context) {
        super(context);
        init();
    }

    public LockScreenDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        drawerHelper = new DrawerTouchHelper(this);
    }

    public void setListener(DrawerTouchHelper.SwipeListener listener) {
        if (drawerHelper != null) {
            drawerHelper.setListener(listener);
        }
    }

    public boolean isSwipeEnabled() {
        return drawerHelper == null ? false : drawerHelper.isSwipeEnabledForView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs once the view has a width; if the width is still zero, onInterceptTouchEvent
        // retries.
        helperReady = drawerHelper.canSwipe();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!helperReady) {
            helperReady = drawerHelper.canSwipe();
            if (!helperReady) {
                return super.onInterceptTouchEvent(ev);
            }
        }
        // Down and move never intercept, because the helper returns false for both. Only the end
        // of the gesture can intercept, when onUp says so, so children get every event until then.
        // Cancel and outside end the gesture the same way as up.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawerHelper.onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return drawerHelper.onMove(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                return drawerHelper.onUp(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
