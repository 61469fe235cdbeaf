/*
 * FrameLayout that hands its touches, drawing and size to a RippleEffect helper, configured from
 * the duscene_ripple XML attributes. Every touch goes to the ripple before normal handling, the
 * ripple is painted in onDraw, and its size is kept in sync with the view. performClick defers the
 * click to the ripple while a ripple is running.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.duapps.scene.SceneResources;

public class CommonRippleFrameLayout extends FrameLayout {

    private RippleEffect ripple;

    public CommonRippleFrameLayout(Context context) {
        this(context, null);
    }

    public CommonRippleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple(context, attrs);
    }

    public CommonRippleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRipple(context, attrs);
    }

    public CommonRippleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRipple(context, attrs);
    }

    private void initRipple(Context context, AttributeSet attrs) {
        // ViewGroups skip onDraw by default, so without this the ripple would never be painted.
        setWillNotDraw(false);
        ripple = new RippleEffect(this);

        TypedArray a = context.obtainStyledAttributes(attrs, SceneResources.StyleableRes.duscene_ripple);
        int rippleradius = a.getDimensionPixelSize(SceneResources.StyleableRes.duscene_ripple_dusceneRippleCornerRadius, 0);
        // The defaults are ARGB black colours: 0x09 alpha gives a very faint background, and 0x80
        // gives a half-opaque ripple.
        int backgroud = a.getColor(SceneResources.StyleableRes.duscene_ripple_dusceneRippleBackground, 0x09000000);
        int color = a.getColor(SceneResources.StyleableRes.duscene_ripple_dusceneRippleColor, 0x80000000);

        ripple.setRippleRadius(rippleradius);
        ripple.setRippleBackgroud(backgroud);
        ripple.setRippleColor(color);

        // The TypedArray must be recycled once all attributes are read, and it cannot be used
        // after this.
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ripple sees every event, but only super's return value decides whether the event is
        // consumed.
        ripple.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ripple is drawn before super.onDraw, and the children draw after onDraw, so it stays
        // underneath them.
        ripple.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        // While a ripple runs, the click is handed to the ripple through markPendingClick and
        // reported as handled; click listeners are not called here.
        if (ripple.isRippleActive()) {
            ripple.markPendingClick();
            return true;
        } else {
            return super.performClick();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new size is passed to the ripple so that its drawing bounds follow the view's own.
        ripple.setSize(w, h);
    }
}
