/*
 * Shows a text label that turns with device orientation. onOrientationChanged stores an angle and
 * requests a layout; during the following measure pass, when view rotation is enabled, the label
 * is pivoted at its top-left corner, shifted and rotated by that angle. setRotateDirection turns a
 * quarter-turn direction from 1 to 4 into such an angle.
 */
package cn.garrilix.camera.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextIndicator extends TextView implements FocusStateListener{
	@SuppressWarnings("unused")
	private int sourceWidth = 0, sourceHeight = 0;
	@SuppressWarnings("unused")
	private int rotateDirection = 4;
	/**
	 * Extra vertical shift added only for the 90 and 270 cases.
	 */
	private int translateOffset = 0;
	private int mOrientation;

	public TextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();

		setMeasuredDimension(measuredWidth, measuredHeight);

		// Rotation is applied inside measurement, so each requestLayout from an orientation change
		// reapplies it.
		if (jp.co.cyberagent.android.gpuimage.camera.CameraFeatures.hasViewRotation) {
			setPivotX(0);
			setPivotY(0);
			applyOrientation();
		}
	}
	
	@TargetApi(11)
	private void applyOrientation() {
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		// With the pivot at the top-left, rotating swings the text out of its box, and the
		// translations move it back; for 180 it shifts by the full width and height. Other angles
		// get no shift but still rotate.
		switch (mOrientation) {
		case 0:
			setTranslationX(0);
			setTranslationY(0);
			break;
		case 90:
			setTranslationX(sourceWidth * 2 / 3);
			setTranslationY(-((sourceHeight - measuredWidth) / 2 - measuredHeight) * 3 / 4
					+ translateOffset);
			break;
		case 180:
			setTranslationX(measuredWidth);
			setTranslationY(measuredHeight);
			break;
		case 270:
			setTranslationX(-(sourceWidth * 2 / 3 - measuredWidth));
			setTranslationY(-((sourceHeight - measuredWidth) / 2 - measuredHeight) * 3 / 4
					+ (-measuredWidth + translateOffset));
			break;
		default:
			break;
		}
		// Negative so the text counter-rotates against the device.
		setRotation(-mOrientation);
	}

	@Override
	public void onOrientationChanged(int orientation , boolean unseenEffect) {
		// The modulo folds 450 to 90, but a negative angle such as -90 stays negative and reaches
		// the default branch.
		orientation = orientation % 360;
		// An unchanged angle skips the layout request.
		if (mOrientation != orientation) {
			mOrientation = orientation;
			requestLayout();
		}
	}
	
	public void setRotateDirection(int direction) {
		if (jp.co.cyberagent.android.gpuimage.camera.CameraFeatures.hasViewRotation && rotateDirection != direction) {
			
			// Direction 1 maps to 270 and 3 to 90; a direct switch between them goes through 0
			// first, requesting two layouts.
			if (rotateDirection == 1 && direction == 3) {
				onOrientationChanged(0, false);
				onOrientationChanged(90, false);
			} else if (rotateDirection == 3 && direction == 1) {
				onOrientationChanged(0, false);
				onOrientationChanged(270, false);
			} else {
				// Direction 2 gives 180 and 4 gives 0; the starting direction 4 matches the
				// initial angle 0.
				onOrientationChanged((4 - direction) * 90, false);
			}
			rotateDirection = direction;
		}
	}
}
