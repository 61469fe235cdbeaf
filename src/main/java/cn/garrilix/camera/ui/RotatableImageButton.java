/*
 * Draws the image button's current bitmap rotated by quarter turns, with direction read from
 * styleable index 0 and defaulting to 4, and exchanges measured width and height for the sideways
 * values 1 and 3. setDirection requests layout only when sideways and upright trade places, and
 * always redraws.
 */
package cn.garrilix.camera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import cn.garrilix.motu.photowonder.PhotoWonderStyleables;

public class RotatableImageButton extends ImageButton{
	private int direction;// 1=left, 2=upside, 3=right, 4=normal
	private Paint mPaint;
	
	public RotatableImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, PhotoWonderStyleables.TopBarStyle.RotatableView);		
		direction = a.getInt(0, 4);
		a.recycle();
		mPaint = new Paint();
	}

	public void setDirection(int d) {
		if (d % 2 != direction % 2) {// turn to different direction
			this.direction = d;
			requestLayout();
		} else {
			this.direction = d;
		}
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Without a drawable nothing but the background shows, and below only a BitmapDrawable is
		// drawn.
		if (getDrawable() == null) {
			return;
		}

		// getCurrent selects the state-specific drawable, such as the pressed image of a state
		// list.
		Drawable dr = getDrawable().getCurrent();

		canvas.save();
		
		switch (direction) {
		case 1:
			canvas.translate(getWidth(), 0);
			canvas.rotate(90);
			break;
		case 2:
			canvas.translate(getWidth(), getHeight());
			canvas.rotate(180);
			break;
		case 3:
			canvas.translate(0, getHeight());
			canvas.rotate(-90);
			break;
		case 4:
			break;
		}
		
		if (dr != null
				&& dr instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
				// Draw the drawables
				float left;
				float top;
				// Sideways, the rotated frame's width is the view height. Example: a 60 by 100
				// view in direction 1 with a 40 by 20 bitmap gives left (100 - 40) / 2 = 30 and
				// top (60 - 20) / 2 = 20.
				if(direction % 2 == 1){
					top = (this.getWidth()  - bitmap.getHeight()) /2;
					left = (this.getHeight() - bitmap.getWidth()) /2;
				}else{
					left = (this.getWidth()  - bitmap.getWidth()) /2;
					top = (this.getHeight() - bitmap.getHeight()) /2;
				}
				canvas.drawBitmap(bitmap, left, top, mPaint);
		} 
		canvas.restore();
	}


}
