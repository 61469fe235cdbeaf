/*
 * Draws a button's text and compound drawables rotated by quarter turns chosen by direction, read
 * from styleable index 0 with default 4. For the sideways values 1 and 3, onMeasure,
 * getExtendedPaddingTop and onDraw all work in a frame with width and height exchanged, so the
 * text wraps and centres as if upright.
 */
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
import android.widget.Button;

import cn.garrilix.motu.photowonder.PhotoWonderStyleables;

/**
 * When swapSizeOnRotate set to true, set proper layout_width, layout_height in xml file.
 * 
 */

public class RotatableButton extends Button{
	
	private int direction;// 1=left, 2=upside, 3=right, 4=normal
	private boolean swapSizeOnRotate = false;
	public RotatableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, PhotoWonderStyleables.TopBarStyle.RotatableView);		
		direction = a.getInt(0, 4);
		a.recycle();
	}
	
	@Override
    public int getExtendedPaddingTop() {
        Layout layout = getLayout();
        int top = getCompoundPaddingTop();
        int bottom = getCompoundPaddingBottom();
        // Sideways, the text's height runs along the view's width. Example: a 40 by 120 view in
        // direction 1 with no padding and 20-pixel centred text gives (40 - 20) / 2 = 10.
        int height = direction % 2 == 0 ? getHeight() - top - bottom : getWidth() - top - bottom;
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
                    top = top + ((height - layoutHeight) / 2);
                    break;
            }
        }
        return top;
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring with exchanged specs and exchanging the result turns, say, text measured 200
		// by 50 into a 50 by 200 view.
		if(direction % 2 == 1){
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(
					this.getMeasuredHeight(),
					this.getMeasuredWidth()
					);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(
					this.getMeasuredWidth(),
					this.getMeasuredHeight()
					);
		}
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so text colour and state are set here; the background is
		// drawn unrotated before onDraw.
		final TextPaint paint = getPaint();		
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();		
		canvas.save();
	    
	    switch(direction){
	    // Direction 1 puts the origin at the top-right and turns clockwise, so text reads
	    // downward; direction 3 puts it at the bottom-left and turns back, so text reads upward.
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
        // Calls the overridden getExtendedPaddingTop, so vertical gravity applies in the rotated
        // frame.
        canvas.translate(getCompoundPaddingLeft(),getExtendedPaddingTop());
        
        final Layout layout = getLayout();
        layout.draw(canvas);
        canvas.restore();

    }

    public void setDirection (int d){
    	// Only a change between sideways and upright alters the measured size, so only then are
    	// the sizes swapped and a layout requested; any other turn is only drawn again.
    	if (d % 2 != direction % 2) {//turn to different direction
			this.direction = d;
			
			if (swapSizeOnRotate)
				swapLayoutSize();
			requestLayout();
    	} else {
    		this.direction = d;
    		invalidate();
    	}
    }
    
	/**
	 * Exchanges layout_width and layout_height, match_parent and wrap_content constants included,
	 * so the parent allots the turned box; called only when swapSizeOnRotate is true.
	 */
	private void swapLayoutSize() {
		ViewGroup.LayoutParams params = getLayoutParams();
		int temp = params.height;
		params.height = params.width;
		params.width = temp;
		setLayoutParams(params);
	}
}
