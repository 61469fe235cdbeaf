/*
 * Text view that paints a touch ripple behind its text by passing touches and draw calls to a
 * RippleHelper, and the ripple can be switched on and off. XML attributes set the helper's corner
 * radius, background color and ripple color once, in the constructor. A click made while the
 * ripple is animating is not run at once: the helper records it and later posts it back through
 * performClick after the fade ends.
 */
package com.duapps.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.daldato.lib.res.R;

public class CommonRippleTextView extends TextView {

	/**
	 * One helper per view, bound to this view at construction; it holds all ripple state.
	 */
	private final RippleHelper rippleHelper;
	
	
	/**
	 * ARGB defaults for when the XML gives no color: a faint black background and a
	 * half-transparent black ripple.
	 */
	private int defaultBackground = 0x09000000;
	private int defaultRippleColor = 0x80000000;

	private boolean rippleEnabled = true;
	
	
	public CommonRippleTextView(Context context) {
		this(context, null);
	}
	
	public CommonRippleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Without this the view may skip onDraw, and the ripple painted there would never appear.
		setWillNotDraw(false);
		rippleHelper = new RippleHelper(this);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TBRipple);
		
		// styleable attribute indices
		int rippleCornerRadiusId = R.styleable.TBRipple_TBRippleCornerRadius;
		int rippleBackgroudId = R.styleable.TBRipple_TBRippleBackground;
		int rippleColorId = R.styleable.TBRipple_TBRippleColor;

		// A radius of 0, which is also the default, makes the helper draw a plain rectangle and
		// circle; any other value clips the ripple to a rounded rectangle.
		int cornerRadius = a.getDimensionPixelSize(rippleCornerRadiusId, 0);
		int rippleBackgroud = a.getColor(rippleBackgroudId, defaultBackground);
		int rippleColor = a.getColor(rippleColorId, defaultRippleColor);

		rippleHelper.setCornerRadius(cornerRadius);
		rippleHelper.setRippleBackgroud(rippleBackgroud);
		rippleHelper.setRippleColor(rippleColor);
		
		a.recycle();
	}
	
	/** Switches the ripple on, e.g. when the button shows its action again. */
	public void enableRipple() {
		rippleEnabled = true;
	}

	/** Switches the ripple off, e.g. while the button only shows a loading text. */
	public void disableRipple() {
		rippleEnabled = false;
	}

	public void setRippleColor(int color) {
		rippleHelper.setRippleColor(color);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (rippleEnabled) {
			// The helper sees each event before super, so a press starts the ripple while the text
			// view still runs its own click detection.
			rippleHelper.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (rippleEnabled) {
			// The ripple is painted first, so the text drawn by super sits on top of it.
			rippleHelper.draw(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean performClick() {
		// While the ripple runs, the click is deferred: requestClick marks it pending, and when
		// the fade ends the helper posts a task that calls performClick again. By then animating
		// is false, so super.performClick runs the listener; returning true reports the click as
		// handled in the meantime.
		if (rippleEnabled && rippleHelper.isAnimating()) {
			rippleHelper.requestClick();
			return true;
		}
		return super.performClick();
	}
	
}
