package cn.garrilix.camera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garrilix.motu.photowonder.PhotoWonderStyleables;

/**
 * If SwapSizeOnRotate set to true, proper layout_width, layout_height to xml
 * file.
 * 
 */
public class RotateTextView extends TextView implements FocusStateListener {

	/**
	 * Odd values (1, 3) are sideways and swap the measured width and height. Even values keep
	 * them.
	 */
	private int direction = 4;// 1=left, 2=upside, 3=right, 4=normal
	private boolean swapSizeOnRotate = false;

	public RotateTextView(Context context) {
		super(context);
		direction = 4; // default to screen normal, always
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, PhotoWonderStyleables.TopBarStyle.RotatableView);
		direction = a.getInt(0, 4);
		a.recycle();
	}

	/**
	 * @return The Y offset of the text from the top of the View (includes the
	 *         gravity). Width and height are swapped when rotated sideways.
	 */
	@Override
	public int getExtendedPaddingTop() {
		final Layout layout = getLayout();
		// The layout is null before the text is first laid out. Returning 0 lets callers run that
		// early.
		if (layout == null) {
			return 0;
		}
		int top = getCompoundPaddingTop();
		int bottom = getCompoundPaddingBottom();
		// When sideways, the text runs along the view's width, so the free space comes from
		// getWidth.
		int height = direction % 2 == 0 ? getHeight() - top - bottom : getWidth()
				- top - bottom;
		int layoutHeight = layout.getLineTop(getLineCount());

		if (layoutHeight < height) {
			int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			switch (gravity) {
			case Gravity.TOP:
				break;
			case Gravity.BOTTOM:
				top = top + height - layoutHeight;
				break;
			default:
				// Centred example: height 100 and layoutHeight 40 give top plus 30.
				top = top + ((height - layoutHeight) / 2);
				break;
			}
		}
		return top;
	}
	
	/**
	 * Measure the child and swap the width and height if needed.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sideways: measure with the specs swapped, then swap the result back.
		if (direction % 2 == 1) {
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(this.getMeasuredHeight(),
					this.getMeasuredWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(this.getMeasuredWidth(),
					this.getMeasuredHeight());
		}
	}

	/**
	 * Draw text with a canvas transformed according to the rotation direction.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		final Layout layout = getLayout();
		// Nothing is drawn until a layout exists. The superclass text drawing is never called.
		if (layout == null) {
			return;
		}
		final TextPaint paint = getPaint();		
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();		
		canvas.save();
	    
	    // Each case moves the origin to the corner that becomes top-left after rotating.
	    switch(direction){
	    case 1:
	    	canvas.translate(getWidth(), 0);
	    	canvas.rotate(90);
	    	break;
	    case 2:
	    	canvas.translate(getWidth(), getHeight());
	    	canvas.rotate(180);
	    	break;
	    case 3:
	    	canvas.translate(0,getHeight());
	    	canvas.rotate(-90);
	    	break;
	    case 4:
	    	break;
	    }
	    
	    // Draw the drawables
		final Drawable dr[] = getCompoundDrawables();
        if (dr[0] != null) {
            dr[0].draw(canvas);
        }
        if (dr[1] != null) {
            dr[1].draw(canvas);
        }
        if (dr[2] != null) {
            dr[2].draw(canvas);
        }
        if (dr[3] != null) {
            dr[3].draw(canvas);
        }	
        // This offset is applied in the rotated frame, after the compound drawables.
        canvas.translate(getCompoundPaddingLeft(),getExtendedPaddingTop());
        
        layout.draw(canvas);
        canvas.restore();

    }

	/**
	 * Set correct orientation before everything is drawn.
	 * 
	 * @param orientation
	 *            The degree of the orientation. Could be one of [0,90,180,270].
	 */
	@Override
	public void onOrientationChanged(int orientation, boolean animated) {
		// d: 1=left, 2=upside, 3=right, 4=normal
		int d = orientation / 90;
		// Integer division maps 0 to 4, 90 to 3, 180 to 2 and 270 to 1. A value such as 100 rounds
		// down to 3.
		d = 4 - d;
		setRotateDirection(d);
	}

	/**
	 * Set the rotation direction.
	 */
	public void setRotateDirection(int d) {
		// Both branches request a layout. Only a change between sideways and upright swaps the
		// size params.
		if (d % 2 != direction % 2) {// turn to different direction
			this.direction = d;
			if (swapSizeOnRotate)
				swapLayoutSize();
			requestLayout();
		} else {
			this.direction = d;
			requestLayout();
		}
	}

	/**
	 * Swap the width and height of the view.
	 */
	private void swapLayoutSize() {
		ViewGroup.LayoutParams params = getLayoutParams();
		int temp = params.height;
		params.height = params.width;
		params.width = temp;
		setLayoutParams(params);
	}
}
