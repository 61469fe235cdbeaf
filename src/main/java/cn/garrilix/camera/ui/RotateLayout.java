/*
 * Rotates its first child by 0, 90, 180 or 270 degrees, giving the child exchanged width and
 * height for the sideways angles so that, once turned, it fills this view. When
 * CameraFeatures.sdkApi11L is true the turn uses the child's pivot, translation and rotation, set
 * in onMeasure; otherwise dispatchDraw turns the canvas, dispatchTouchEvent maps touches back and
 * invalidateChildInParent dirties the whole view.
 */
package cn.garrilix.camera.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.garrilix.camera.util.MotionEventUtil;

public class RotateLayout extends ViewGroup implements FocusStateListener{
    
	protected View contentView;
	private int mOrientation;
	private Matrix mMatrix = new Matrix();
	
	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		int backgroundColor = android.R.color.transparent;
        setBackgroundResource(backgroundColor);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onFinishInflate() {
		// The top-left pivot makes the rotation turn about the origin, which the translation set
		// in onMeasure then shifts back into view.
		contentView = getChildAt(0);
		if(jp.co.cyberagent.android.gpuimage.camera.CameraFeatures.sdkApi11L){
			contentView.setPivotX(0);
			contentView.setPivotY(0);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		int w,h;
		switch(mOrientation){
	    case 0:
	    case 180:
	    	w = right - left;
	    	h = bottom - top;
	    	contentView.layout(
	    			0,
	    			0,
	    			w,
	    			h);
	    	break;
	    case 90:
	    case 270:
	    	// Example: a 300 by 100 layout at 90 lays the child out 100 by 300; turned by -90 it
	    	// covers y from -100 to 0, and a translation by height 100 moves it to 0 to 100.
	    	w = right - left;
	    	h = bottom - top;
	    	contentView.layout(
	    			0,
	    			0,
	    			h,
	    			w);
	    	break;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {		
    	if (!jp.co.cyberagent.android.gpuimage.camera.CameraFeatures.sdkApi11L) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();

			switch (mOrientation) {
			case 0:
				mMatrix.setTranslate(0, 0);
				break;
			case 90:
				// Undoes dispatchDraw's translate-then-rotate. Example at 90 with height 100:
				// touch (50, 80) becomes (50, -20), and rotating by 90 gives (20, 50) in the
				// child.
				mMatrix.setTranslate(0, -height);
				break;
			case 180:
				mMatrix.setTranslate(-width, -height);
				break;
			case 270:
				mMatrix.setTranslate(-width, 0);
				break;
			}
			mMatrix.postRotate(mOrientation);
			event = MotionEventUtil.transformMotionEvent(event, mMatrix);
    	}
    	return super.dispatchTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(jp.co.cyberagent.android.gpuimage.camera.CameraFeatures.sdkApi11L)
			super.dispatchDraw(canvas);
		else{
			canvas.save();
			int width = getMeasuredWidth();
		    int height = getMeasuredHeight();
		    switch(mOrientation){
		    case 0:
		    	canvas.translate(0, 0);
		    	break;
		    case 90:
		    	canvas.translate(0, height);
		    	break;
		    case 180:
		    	canvas.translate(width, height);
		    	break;
		    case 270:
		    	canvas.translate(width, 0);
		    	break;
		    }
			canvas.rotate(-mOrientation, 0, 0);
			super.dispatchDraw(canvas);
			canvas.restore();
		}
	}
	
	/**
	 * Measure with default behavior, then rotate the content.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		switch(mOrientation){
	    case 0:
	    case 180:
			measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
			width = contentView.getMeasuredWidth();
	    	height = contentView.getMeasuredHeight();
	    	break;
	    case 90:
	    case 270:
			// The child is measured in its unrotated frame with the specs exchanged, and its size
			// is reported back exchanged.
			measureChild(contentView, heightMeasureSpec, widthMeasureSpec);
			width = contentView.getMeasuredHeight();
	    	height = contentView.getMeasuredWidth();
	    	break;
		}
		setMeasuredDimension(width, height);
		
		if(jp.co.cyberagent.android.gpuimage.camera.CameraFeatures.sdkApi11L){
			switch(mOrientation){
			case 0:
				contentView.setTranslationX(0);
				contentView.setTranslationY(0);
				break;
			case 90:
				contentView.setTranslationX(0);
				contentView.setTranslationY(height);
				break;
			case 180:
				contentView.setTranslationX(width);
				contentView.setTranslationY(height);
				break;
			case 270:
				contentView.setTranslationX(width);
				contentView.setTranslationY(0);
				break;
			}
			contentView.setRotation(-mOrientation);
		}
	}
	
	@Override
	public boolean shouldDelayChildPressedState() {
		// False shows children's pressed state at once, as this layout does not scroll.
		return false;
	}

	@Override
	public void onOrientationChanged(int orientation, boolean animated) {
		// Layout is requested only on a real change; onMeasure then refreshes the child's rotation
		// on the property path. The animated flag is ignored.
		orientation = orientation % 360;
		if (mOrientation != orientation) {
			mOrientation = orientation;
			requestLayout();
		}
	}
	
	/**
	 * Maps 1 to 270, 2 to 180, 3 to 90, and 4 or any other value to 0, without animation.
	 */
	public void setRotateDirection(int d) {
		int degree = 0;
		switch (d) {
		case 1:
			degree = 270;
			break;
		case 2:
			degree = 180;
			break;
		case 3:
			degree = 90;
			break;
		case 4:
			degree = 0;
			break;
		}
		onOrientationChanged(degree, false);
	}
	
	public int getOrientation() {
		return mOrientation;
	}
	
	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect r) {
		// On the canvas path the child's dirty rectangle is in unrotated coordinates and would
		// miss the drawn area.
		if (!jp.co.cyberagent.android.gpuimage.camera.CameraFeatures.sdkApi11L && mOrientation != 0) {
			// Invalidate the whole view, since the content is rotated
			r.set(0, 0, getWidth(), getHeight());
		}
		return super.invalidateChildInParent(location, r);
	}
}
