/*
 * FrameLayout that offers the first uncancelled back-key press to an OnKeyEventListener and
 * consumes it only when the listener returns true. Every other key event, and a back press with no
 * listener or a false answer, goes through normal dispatch.
 */
package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class SwipeMainLayout extends FrameLayout {
    public interface OnKeyEventListener {
        boolean onBackKeyPressed();
    }

    private OnKeyEventListener onKeyListener;

    public SwipeMainLayout(Context context) {
        super(context);
    }

    public SwipeMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SwipeMainLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            int repeatCount = event.getRepeatCount();
            // Repeats and the up event are never offered to the listener, so one press reaches it
            // at most once.
            if (action == KeyEvent.ACTION_DOWN && repeatCount == 0 && !event.isCanceled()
                    && onKeyListener != null && onKeyListener.onBackKeyPressed()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnKeyEventListener(OnKeyEventListener onKeyEventListener) {
        this.onKeyListener = onKeyEventListener;
    }
}
