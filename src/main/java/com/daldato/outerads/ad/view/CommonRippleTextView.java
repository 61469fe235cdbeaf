package com.daldato.outerads.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.duapps.ad.view.RippleHelper;

/**
 * TextView with a ripple that can be switched off, e.g. while the button only shows a loading
 * text. While the ripple runs, a click waits for it to fade out.
 */
public class CommonRippleTextView extends TextView {

    private final RippleHelper rippleHelper;
    private boolean rippleEnabled = true;

    public CommonRippleTextView(Context context) {
        this(context, null);
    }

    public CommonRippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        rippleHelper = new RippleHelper(this);
        rippleHelper.setRippleBackgroud(0x09000000);
        rippleHelper.setRippleColor(0x80000000);
    }

    public void enableRipple() {
        rippleEnabled = true;
    }

    public void disableRipple() {
        rippleEnabled = false;
    }

    public void setRippleColor(int color) {
        rippleHelper.setRippleColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rippleEnabled) {
            rippleHelper.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rippleEnabled) {
            rippleHelper.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        if (rippleEnabled && rippleHelper.isAnimating()) {
            rippleHelper.requestClick();
            return true;
        }
        return super.performClick();
    }
}
