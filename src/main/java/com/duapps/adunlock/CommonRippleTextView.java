/*
 * Text view that passes each touch event and each draw pass to a RippleEffect before its own
 * handling; the effect is configured from XML attributes in the constructor. Unlike the ad.view
 * variant, it has no switch to turn the ripple off. A click made while the effect reports an
 * active ripple is handed to the effect as pending instead of running at once.
 */
package com.duapps.adunlock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.duapps.scene.SceneResources;
import com.duapps.view.landingpage.RippleEffect;

public class CommonRippleTextView extends TextView {

	private final RippleEffect rippleHelper;

	private int defaultBackground = 0x09000000;
	private int defaultRippleColor = 0x80000000;

	public CommonRippleTextView(Context context) {
		this(context, null);
	}

	public CommonRippleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Without this the view may skip onDraw, and the effect would get no draw calls.
		setWillNotDraw(false);
		rippleHelper = new RippleEffect(this);

		TypedArray a = context.obtainStyledAttributes(attrs, SceneResources.StyleableRes.dusceneTextViewRipple);

		// styleable attribute indices
		int rippleCornerRadiusId = SceneResources.StyleableRes.dusceneTextViewRipple_dusceneTextViewRippleCornerRadius;
		int rippleBackgroudId = SceneResources.StyleableRes.dusceneTextViewRipple_dusceneTextViewRippleBackground;
		int rippleColorId = SceneResources.StyleableRes.dusceneTextViewRipple_dusceneTextViewRippleColor;

		int cornerRadius = a.getDimensionPixelSize(rippleCornerRadiusId, 0);
		int rippleBackgroud = a.getColor(rippleBackgroudId, defaultBackground);
		int rippleColor = a.getColor(rippleColorId, defaultRippleColor);

		// The corner radius attribute, 0 by default, goes to setRippleRadius.
		rippleHelper.setRippleRadius(cornerRadius);
		rippleHelper.setRippleBackgroud(rippleBackgroud);
		rippleHelper.setRippleColor(rippleColor);
		a.recycle();
	}

	/**
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		rippleHelper.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The effect is painted first, so the text drawn by super sits on top of it.
		rippleHelper.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	public boolean performClick() {
		// Returning true reports the click as handled; the click listener runs only through
		// super.performClick, which here happens only when no ripple is active.
		if (rippleHelper.isRippleActive()) {
			rippleHelper.markPendingClick();
			return true;
		}
		return super.performClick();
	}

}
