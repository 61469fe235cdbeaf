/*
 * Shows a drawable, usually a thumbnail from setBitmap, rotated to a target angle, either at once
 * or animated at 270 degrees per second, with a fading ripple from startRippleAnimation drawn on
 * top. onOrientationChanged records the target and timing, and onDraw advances currentDegree from
 * the clock, re-invalidating until endTime, then scales, rotates and draws the drawable itself.
 * The animated flag from the last orientation change also decides whether setBitmap cross-fades.
 */
package cn.garrilix.camera.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.PhotoWonderStyleables;

import com.photo.beautycamera.R;

public class RotateImageView extends ImageView implements FocusStateListener{

	private int currentDegree = 0;
	private int startDegree = 0;
	private int targetDegree = 0;
	private boolean clockwise = false;
	private boolean animated = true;
	private long startTime = 0;
	private long endTime = 0; 	

	private Bitmap thumbnail;
	private Paint ripplePaint;
    /** The radius of the ripple */
    private float rippleRadius = 0f;

    /** The max radius of the ripple */
    private float maxRippleRadius;

    /** The alpha of the ripple */
    private int mAlpha;
    
    private float centerX; 
    private float centerY;

	private TransitionDrawable transitionDrawable;
	private Drawable[] transitionDrawables;
	
	public RotateImageView(Context context) {
		super(context);
		ripplePaint = new Paint();
		ripplePaint.setColor(getResources().getColor(R.color.white));
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ripplePaint = new Paint();
		ripplePaint.setColor(getResources().getColor(R.color.white));
		if(!isInEditMode()){
			TypedArray a = context.obtainStyledAttributes(attrs, PhotoWonderStyleables.TopBarStyle.RotatableView);		
			// Attribute index 1 defaults to true; false sets the target to 90 while currentDegree
			// is 0, and since endTime is 0 the first onDraw snaps straight there.
			boolean portrait = a.getBoolean(1, true);
			a.recycle();
			if (!portrait) {
				targetDegree = 90;
			}
		}
	}
	
	protected int getDegree(){
		return targetDegree;
	}
	
	@Override
	public void onOrientationChanged(int orientation, boolean _animated) {
		// Calls while the view is not visible are dropped, leaving the old target; negative angles
		// wrap, for example -90 becomes 270.
		if(getVisibility() == View.VISIBLE){
			animated = _animated;
			orientation = orientation >= 0 ? (orientation % 360) : (orientation % 360 + 360);
			if (orientation != targetDegree) {
				targetDegree = orientation;
				if (animated) {
					startDegree = currentDegree;
					startTime = AnimationUtils.currentAnimationTimeMillis();

					int diff = targetDegree - currentDegree;
					diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 359]
					// Make it in range [-179, 180]. That's the shorted distance between the two angles
					diff = diff > 180 ? diff - 360 : diff;
				
				
					clockwise = diff >= 0;

					endTime = startTime + Math.abs(diff) * 1000 / 270;
				} else {
					currentDegree = targetDegree;
				}
				invalidate();
			}
		}
	}

	/**
	 * Maps 1 to 90, 2 to 180, 3 to 270, and 4 or any other value to 0, without animation.
	 */
	public void setRotateDirection(int d) {
		int degree = 0;
		switch (d) {
		case 1:
			degree = 90;
			break;
		case 2:
			degree = 180;
			break;
		case 3:
			degree = 270;
			break;
		case 4:
			degree = 0;
			break;
		}
		onOrientationChanged(degree, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}

		Rect bounds = d.getBounds();
		int w = bounds.right - bounds.left;
		int h = bounds.bottom - bounds.top;

		// The ripple is centred at half the drawable's size and reaches 1.2 times half its width.
		maxRippleRadius = w / 2 * 1.2f;
		centerX = w / 2;
		centerY = h / 2;
		
		Canvas sysCanvas = canvas;

		if (w == 0 || h == 0)
			return; // nothing to draw

		if (currentDegree != targetDegree) {
			long time = AnimationUtils.currentAnimationTimeMillis();
			if (time < endTime) {
				int deltaTime = (int) (time - startTime);
				// Example: start 0, not clockwise, 200 ms in: -200 * 270 / 1000 = -54, which wraps
				// to 306.
				int degree = startDegree + (clockwise ? deltaTime : -deltaTime)
						* 270 / 1000;
				degree = degree >= 0 ? degree % 360 : degree % 360 + 360; // make
																			// it
																			// in
																			// range
																			// [0,
																			// 359]
				currentDegree = degree;
				invalidate();
			} else {
				currentDegree = targetDegree;
			}
		}

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int saveCount = sysCanvas.getSaveCount();

		// Scale the image according to the scale type if necessary.
		if (getScaleType() == ScaleType.FIT_CENTER) {
			if (width < w || height < h) {// Ignore image views which were not
											// resized.
				float ratio = Math.min((float) width / w, (float) height / h);
				sysCanvas.scale(ratio, ratio, width / 2f, height / 2f);
			}
		} else if (getScaleType() == ScaleType.CENTER_CROP){
			// CENTER_CROP scales by the larger ratio when either side of the area exceeds the
			// drawable or both sides fall short.
			if(width > w || height > h || (width < w && height < h)){
				float ratio = Math.max((float) width / w, (float) height / h);
				sysCanvas.scale(ratio, ratio, width / 2f, height / 2f);
			}
		}

		// Moves the origin to the content centre, turns by -currentDegree, then shifts back by
		// half the drawable, so the drawable rotates about its own centre.
		sysCanvas.translate(getPaddingLeft() + width / 2, getPaddingTop()
				+ height / 2);
		sysCanvas.rotate(-currentDegree);
		sysCanvas.translate(-w / 2, -h / 2);
		d.draw(sysCanvas);
		sysCanvas.restoreToCount(saveCount);
		
		drawRipple(canvas);
	}

	private void drawRipple(Canvas canvas) {
		ripplePaint.setAlpha(mAlpha);
		canvas.drawCircle(centerX, centerY, rippleRadius, ripplePaint);
	}
	
	public void setBitmap(Bitmap b) {
		if(b == null){
			thumbnail = null;
			transitionDrawables = null;
			setImageDrawable(null);
			setVisibility(View.GONE);
		}else{
			ViewGroup.LayoutParams params = getLayoutParams();
			int sizeH = params.width;
			int sizeV = params.height;
			// Sizes come from the layout params' width and height less padding, not from the
			// measured size.
			thumbnail = ThumbnailUtils.extractThumbnail(b, sizeH - getPaddingLeft() - getPaddingRight(), sizeV- getPaddingTop() - getPaddingBottom());
			// Cross-fades for 500 ms from the old thumbnail in slot 0 to the new one in slot 1
			// only after an earlier thumbnail and an animated orientation change; otherwise slot 1
			// is shown directly and slot 0 stays empty.
			if(transitionDrawables != null && animated){
				transitionDrawables[0] = transitionDrawables[1];
				transitionDrawables[1] = new BitmapDrawable(getContext().getResources(), thumbnail);
				transitionDrawable = new TransitionDrawable(transitionDrawables);
				setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(500);
			}else{
				transitionDrawables = new Drawable[2];
				transitionDrawables[1] = new BitmapDrawable(getContext().getResources(),thumbnail);
				setImageDrawable(transitionDrawables[1]);
			}
			setVisibility(View.VISIBLE);
		}
	}

	public void startRippleAnimation() {
		// Runs 0 to 1 over 500 ms after a 1 s delay and repeats once, so the ripple plays twice;
		// at 0.5 the radius is half the maximum and alpha is (1 - 0.5) * 191 = 95.
		ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
		anim.setDuration(500);
		anim.setStartDelay(1000);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(1);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				rippleRadius = maxRippleRadius * value;
				mAlpha = (int) ((1f - value) * 191f);
				invalidate();
			}
		});

		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Zero radius hides the circle after the last pass.
				rippleRadius = 0;
				invalidate();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		
		anim.start();
	}
	
}
