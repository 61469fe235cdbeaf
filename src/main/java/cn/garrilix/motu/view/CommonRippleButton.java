/*
 * Button that hands its touch events, drawing and size changes to a RippleHelper, which is set up
 * from three styled attributes when the button is built. Each touch reaches the helper before the
 * normal Button handling. The helper draws before the button's own content. performClick goes
 * ahead only when the helper's isClicked returns true.
 */
package cn.garrilix.motu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import cn.garrilix.motu.photowonder.PhotoWonderStyleables;
import com.nineoldandroids.view.ViewHelper;

public class CommonRippleButton extends Button {

	private RippleHelper rippleHelper;

	public CommonRippleButton(Context context) {
		this(context, null);
	}

	public CommonRippleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public CommonRippleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// Makes sure onDraw is called, so the helper gets a chance to draw.
		setWillNotDraw(false);
		rippleHelper = new RippleHelper(this);
		TypedArray styled = context.obtainStyledAttributes(attrs,
				PhotoWonderStyleables.TopBarStyle.ripple);
		// Index 0 is read as a pixel corner radius, index 1 as the background color and index 2 as
		// the ripple color. Each falls back to the default given here when its attribute is
		// absent.
		final int cornerRadius = styled.getDimensionPixelSize(0, 0);
		final int rippleBackgroud = styled.getColor(1, 0x09000000);
		final int rippleColor = styled.getColor(2, 0x80000000);
		rippleHelper.setCornerRadius(cornerRadius);
		rippleHelper.setRippleBackgroud(rippleBackgroud);
		rippleHelper.setRippleColor(rippleColor);
		styled.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		rippleHelper.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rippleHelper.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	public boolean performClick() {
		if (rippleHelper.isClicked()) {
			return super.performClick();
		} else {
			return false;
		}
	}

	public void setGuideRippleListener(
			RippleHelper.OnGuideRippleListener guideRippleListener) {
		rippleHelper.setGuideRippleListener(guideRippleListener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A disabled button is drawn at 40 percent opacity through the nineoldandroids helper, and
		// an enabled one is drawn fully opaque.
		ViewHelper.setAlpha(this, enabled ? 1.0f : 0.4f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		rippleHelper.setSize(w, h);
	}

	public void setRippleBackgroud(final int background) {
		rippleHelper.setRippleBackgroud(background);
	}

	public void setRippleColor(final int color) {
		rippleHelper.setRippleColor(color);
	}

}
