/*
 * Draws a touch ripple on a host view: a background wash fades in while a circle grows from the
 * touch point and its centre slides to the view's horizontal middle. The host forwards touch
 * events to onTouchEvent, calls draw from its own drawing and may report size changes through
 * setSize. onTouchDown sets start values and per-frame steps; each draw call paints one frame,
 * advances alpha, centre and radius, then invalidates to get the next. Lifting or cancelling flips
 * the wash to fade out, and when it reaches zero the ripple stops and any click marked by
 * markPendingClick is posted.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

public class RippleEffect {
    
    private final View mView;
    
    private RectF rippleRect;
    
    /**
     * Each step is the remaining distance divided by rippleDuration/20, so the motion assumes one
     * draw call per 20 ms of the duration.
     */
    private float circleX;
    private float circleY;
    private float circleXStep;
    private float circleRadius;
    private float circleRadiusStep;
    
    /**
     * rippleAlpha is the wash opacity from 0 to 1; it moves by alphaStep per frame and is clamped
     * at alphaTarget.
     */
    private float rippleAlpha;
    private float alphaTarget;
    private float alphaStep;

    private int viewWidth;
    private int viewHeight;
    
    private boolean rippleActive;
    private boolean clickPending;
    
    private float cornerRadius;//ripple cornerRadius, default value is 0 which means the ripple is circle shape.
    private float maxCircleX;
    private float maxCircleRadius;
    
    private int rippleDuration;
    private int fadeDuration;
    private int alphaDuration;
    
    /**
     * Both are static: screenWidth is read from the display once, on the first touch down of any
     * instance, and lastClickTime makes the 200 ms click filter apply across all ripples.
     */
    private static int screenWidth;
    private static long lastClickTime;
    
    private Runnable pendingRunnable;
    
    private final Paint mPaint;
    
    private int rippleBackgroundColor = Color.TRANSPARENT;
    private int rippleColor = Color.TRANSPARENT;
    private boolean enabled = true;
    private boolean fastRipple = false; //whether to use fast ripple, if true, ignore screen size and make fixed duration
    private int fastDuration = 800; //unit ms, effective when fastRipple = true
    
    public RippleEffect(View view) {
        // A clickable view consumes ACTION_DOWN, so it keeps receiving the MOVE, UP and CANCEL
        // events that drive the fade.
        view.setClickable(true); 
        mView=view;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }
    
    public void setRippleRadius(float radius){
        cornerRadius = radius;
    }

    public void setRippleBackgroud(int color) {
        rippleBackgroundColor = color;
    }

    public void setRippleColor(int color) {
        rippleColor = color;
    }
    
    /**
     * Paints one frame and advances the animation; the invalidate at the end keeps frames coming
     * until rippleActive turns false.
     */
    public final void draw(Canvas canvas) {
        if (!rippleActive||!enabled) return;

        canvas.save();
        // Translating by the scroll offset keeps the ripple on the visible area of a scrolled
        // view.
        int translateX = mView.getScrollX();
        int translateY = mView.getScrollY();
        if(translateX!=0||translateY!=0)
            canvas.translate(translateX, translateY);
        
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(rippleBackgroundColor);
        
        if(cornerRadius==0)
        {
        	mPaint.setAlpha((int)(255f*rippleAlpha));
            canvas.drawRect(0, 0, viewWidth, viewHeight, mPaint);
        }
        else
            canvas.drawRoundRect(rippleRect, cornerRadius, cornerRadius, mPaint);
        
        // On fade-in the wash goes 0 to 0.1 in 20 frames at 0.005 each and then holds. On
        // fade-out, passing below 0 ends the ripple, so a marked click is delivered only once the
        // fade has finished.
        rippleAlpha+=alphaStep;
        if(alphaStep<0) {
        	if(rippleAlpha<alphaTarget) {
        		rippleAlpha=alphaTarget;
        		rippleActive=false;
        		
        		if(clickPending)
        		{
        			// Posting the click runs it after the current draw pass instead of from inside
        			// it.
        			mView.post(new RippleClickRunnable(this));
        			clickPending = false;
        		}
        	}
        }
        else {
        	if(rippleAlpha>alphaTarget)
        		rippleAlpha=alphaTarget;
        }
        
        // With rounded corners the circle is drawn in a separate layer with SRC_IN over a white
        // rounded rect, so only the part of the circle inside the rounded shape reaches the
        // canvas.
        if(cornerRadius==0)
        {
            mPaint.setColor(rippleColor);
            canvas.drawCircle(circleX, circleY, circleRadius, mPaint);
        }
        else
        {
            canvas.drawRoundRect(rippleRect, cornerRadius, cornerRadius, mPaint);
            int saved = canvas.saveLayer(rippleRect, null, Canvas.ALL_SAVE_FLAG);
            mPaint.setColor(0xffffffff);
            canvas.drawRoundRect(rippleRect, cornerRadius, cornerRadius, mPaint);
            mPaint.setColor(rippleColor);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            
            canvas.drawCircle(circleX, circleY, circleRadius, mPaint);
            canvas.restoreToCount(saved);
        }
        
        // The centre moves toward the horizontal middle and is clamped there from either side.
        // Example: a touch at x=100 on a 400-wide view with rippleDuration 1000 moves
        // (200-100)*20/1000 = 2 px per frame and stops at 200.
        circleX+=circleXStep;
        if(circleXStep<0) {
            if(circleX<maxCircleX)
                circleX=maxCircleX;
        }
        else {
            if(circleX>maxCircleX)
                circleX=maxCircleX;
        }
        
        circleRadius+=circleRadiusStep;
        if(circleRadius>maxCircleRadius)
        	circleRadius=maxCircleRadius;
        
        canvas.restore();
        
        // Invalidates even on the frame that just ended the ripple; that extra draw returns at
        // once.
        mView.invalidate();
    }
    
    /**
     * The host must forward every event; any action other than down, move, cancel or up clears
     * fastRipple.
     */
    public final void onTouchEvent(MotionEvent event) {        
        if(!enabled)
            return;

        switch(event.getAction()) {	        
	        case MotionEvent.ACTION_DOWN:
	            onTouchDown(event);
	            break;
	            
	        case MotionEvent.ACTION_MOVE:
	        	onTouchMove(event);
	            break;
	            
	        case MotionEvent.ACTION_CANCEL:
	            onTouchCancel();
	            break;
	            
	        case MotionEvent.ACTION_UP:
	        	onTouchUp();
	            break;
	        default:
	        	fastRipple = false;
	        	break;
        }
    }
    
    /**
     * Turns a growing ripple into a fade-out: the wash restarts at 0.1 heading for 0, and centre
     * and radius steps are scaled by rippleDuration/fadeDuration so the remaining motion speeds
     * up. Example: with 1000 and 300 a radius step of 5 becomes about 16.7. The alphaStep guard
     * stops a second call in the same fade from flipping the step back to positive.
     */
    private void resetRipple() {
        if(!rippleActive || alphaStep<=0)
            return;
        
        rippleAlpha=0.1f;
        alphaStep=-alphaStep;
        alphaTarget=0f;
        circleXStep=circleXStep*rippleDuration/fadeDuration;
        circleRadiusStep=circleRadiusStep*rippleDuration/fadeDuration;
    }
    
    public final boolean isRippleActive() {
    	return rippleActive;
    }

    /**
     * When the host view sits in an AdapterView, calls that adapter's item click listener with the
     * row's position and id; any exception, such as a parent that is not a View, is printed and
     * swallowed.
     */
    private void performItemClick() {
        try {
            View p = (View) mView.getParent();
            if(p instanceof AdapterView) {
                AdapterView av=(AdapterView)p;
                int pos = av.getPositionForView(mView);
                AdapterView.OnItemClickListener iocl = av.getOnItemClickListener();
                if(iocl!=null)
                    iocl.onItemClick(av, mView, pos, av.getItemIdAtPosition(pos));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
    
    public final class RippleClickRunnable implements Runnable {
        private final RippleEffect owner;
        
        public RippleClickRunnable(RippleEffect p) {
            owner = p;
        }

        /**
         * The item listener is called before the view's own click handling.
         */
        public final void run() {
            performClickOnView(owner);
            getView(owner).performClick();
        }
    }
    
    /**
     * Queued by onTouchDown as the first redraw; a move out of bounds or a cancel removes it.
     */
    final class RippleInvalidater implements Runnable {
        public void run() {
            mView.invalidate();
        }
    }
    
    public static void performClickOnView(RippleEffect e) {
        e.performItemClick();
    }
    
    public static View getView(RippleEffect e) {
        return e.mView;
    }

    /**
     * Looks for a visible, clickable non-group child whose bounds strictly contain the point,
     * given in the group's own coordinates; points on an edge do not count.
     */
    private boolean isTouchInChildren(ViewGroup group, float x, float y) {
        int childrenCount = group.getChildCount();
        if (childrenCount <= 0) {
            return false;
        }

        View view;
        for (int i = 0; i < childrenCount; i++) {
            view = group.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                if (view instanceof ViewGroup) {
                    if (x >= view.getRight() || x <= view.getLeft() || y >= view.getBottom() || y <= view.getTop()) {
                        continue;
                    } else {
                        // the nested result does not decide anything here
                        isTouchInChildren((ViewGroup) view, x - view.getLeft(), y - view.getTop());
                        continue;
                    }
                } else {
                    if (view.isClickable()) {
                        if (x < view.getRight() && x > view.getLeft() && y < view.getBottom() && y > view.getTop()) {
                            return true;
                        }
                    }
                    continue;
                }
            } else {
                continue;
            }
        }
        
        return false;
    }

    /**
     * Starts a ripple: picks the duration, sets start values and per-frame steps, then schedules
     * the first redraw.
     */
    private void onTouchDown(MotionEvent event)
    {
        if(clickPending || !mView.isEnabled()) {
            // no touch feedback when view is waiting for click or disabled 
            return;
        }
        // a ViewGroup gives no feedback when the touch lands on a clickable child
        if (mView instanceof ViewGroup) {
            ViewGroup t=(ViewGroup) mView;
            if (isTouchInChildren(t, event.getX(), event.getY())) {
                return;
            }
        }
        
        rippleActive=true;
        
        circleY=event.getY();
        
        if(screenWidth==0){
            WindowManager wm = (WindowManager) mView.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            screenWidth=display.getWidth();
        }

        viewWidth=mView.getWidth();
        viewHeight=mView.getHeight();
        
        if(rippleRect==null)
            rippleRect = new RectF(0, 0, viewWidth, viewHeight);
        
        if(!fastRipple)
        {
            // Full screen width maps to 2000 ms, with a floor of 1000 ms. Example: a 300-wide view
            // on a 1080-wide screen gives 2000*300/1080 = 555, raised to 1000.
            rippleDuration = (int)(2000f*viewWidth/screenWidth);
            rippleDuration = rippleDuration<1000?1000:rippleDuration;
        }
        else rippleDuration = fastDuration; // use fast ripple
        fadeDuration=300;
        alphaDuration=400;
        
        circleX=event.getX();
        maxCircleX=viewWidth>>1;
        circleXStep=(maxCircleX-circleX)*20f/rippleDuration;
            
        circleRadius=0;
        // The end radius reaches from the horizontal middle to the far vertical edge at the touch
        // height: a touch in the lower half measures to the top, otherwise to the bottom. Example:
        // a 400×100 view touched at y=80 gives sqrt(200² + 80²) ≈ 215.
        if(circleY>=(viewHeight>>1))
            maxCircleRadius=(float) Math.sqrt(Math.pow((viewWidth>>1), 2) + Math.pow(circleY, 2));
        else
            maxCircleRadius=(float) Math.sqrt(Math.pow((viewWidth>>1), 2) + Math.pow(viewHeight-circleY, 2));
        circleRadiusStep=(maxCircleRadius-circleRadius)*20f/rippleDuration;
        
        rippleAlpha=0;
        alphaTarget=0.1f;
        // 2/400 = 0.005 per frame, so the 0.1 target is reached after 20 frames.
        alphaStep=2f/(alphaDuration);
        
        pendingRunnable = new RippleInvalidater();
        // The first requested redraw comes 100 ms after the touch.
        mView.postDelayed(pendingRunnable, 100);
    }
    
    private void onTouchMove(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        
        // Leaving the view's bounds stops the ripple at once and drops any marked click.
        if (x<0||x>viewWidth||y<0||y>viewHeight) {
            resetRipple();
            mView.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
            rippleActive=false;
            clickPending=false;
        }
    }

    private void onTouchCancel() {
    	resetRipple();
        mView.removeCallbacks(pendingRunnable);
        pendingRunnable = null;
        rippleActive=false;
        clickPending=false;
    }
    
    /**
     * Only starts the fade; the ripple ends, and any marked click fires, later in draw.
     */
    private void onTouchUp() {
        resetRipple();
    }
    
    /**
     * Marks a click to deliver when the fade ends. A call within 200 ms of the last accepted one,
     * from any instance, is ignored; Math.abs also lets a clock that moved backwards pass once the
     * gap exceeds 200 ms.
     */
    public final void markPendingClick() {
        final long curTime=System.currentTimeMillis();
        if(Math.abs(curTime-lastClickTime)>200)
        {
            lastClickTime=curTime;
            clickPending=true;
        }
    }
    
    /**
     * Keeps rippleRect matching the view, since onTouchDown only creates the rect and never
     * resizes it.
     */
    public void setSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        if(rippleRect == null)
        {
            rippleRect = new RectF(0, 0, viewWidth, viewHeight);
        }
        else
        {
            rippleRect.set(0, 0, viewWidth, viewHeight);
        }
    }
}
