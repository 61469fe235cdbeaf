/*
 * Draws a touch ripple for a host view and turns a completed tap into a delayed click. The host
 * forwards its touch events to onTouchEvent and calls draw from its own drawing pass. A press sets
 * up the ripple geometry, and each draw call advances the background alpha, circle centre and
 * radius by one step, then invalidates the view so the next frame follows. Release starts a faster
 * fade-out and may post ClickRunnable. ClickRunnable stops the ripple, fires the parent
 * AdapterView's item listener and then the view's own performClick.
 */
package cn.garrilix.motu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

public class RippleHelper {
    
    private boolean enabled = true;
    
    /**
     * Per-frame change of rippleAlpha: positive while fading in, negated by startFadeOut to fade
     * out.
     */
    private float alphaStep;
    private float alphaTarget;
    private float rippleAlpha;
    /**
     * Reference duration (300) that startFadeOut divides animDuration by to speed up the circle.
     */
    private int baseDuration;
    private int viewWidth;
    private int viewHeight;
    /**
     * Static, so the one-second click debounce in onTouchUp is shared by every RippleHelper
     * instance.
     */
    private static long lastClickTime;
    private Runnable pressRunnable;
    private Runnable clickRunnable;
    /**
     * Cached once per process from the default display on the first press; divisor for
     * animDuration.
     */
    private static int screenWidth = 0;
    private float circleX;
    private float circleY;
    private float circleRadius;
    /**
     * Horizontal target for the circle centre: the middle of the view.
     */
    private float maxCircleX;
    private float maxRadius;
    private float circleXStep;
    private float radiusStep;
    private int animDuration;
    private static final int DEFAULT_FIXED_ANIMATION_DURATION = 800;
    private int fadeDuration;
    private OnGuideRippleListener mOnGuideRippleListener;
    
    private int rippleBackgroundColor = 0;
    private RectF rippleRect;
    private float cornerRadius = 0;
    
    /**
     * While true, draw paints and keeps invalidating; cleared by fade-out completion, cancel or
     * the click.
     */
    private boolean rippling;
    private boolean clicked = false;
    /**
     * Set when a click is posted; blocks new ripples in onTouchDown until the click runs or the
     * ripple is cancelled.
     */
    private boolean longPressed;
    
    private final Paint mPaint;
    
    private final View mView;

    private boolean useFixedDuration = false;
    private int fixedDuration = DEFAULT_FIXED_ANIMATION_DURATION;

    public interface OnGuideRippleListener{
    }
    
    public static void performItemClick(RippleHelper helper){
        helper.performParentItemClick();
    }
    
    // 仅直接的可点击子View算作命中；嵌套的ViewGroup虽被遍历但不影响结果
    private boolean hitTestChildren(ViewGroup view, float x, float y){
        boolean hit = false;
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = view.getChildAt(i);
            // Hidden children never count as hits.
            if(child.getVisibility() == View.VISIBLE){
                if(child instanceof ViewGroup) {
                    // Bounds are strict, so a touch exactly on a child's edge is not inside it.
                    if(x < (float)child.getRight() &&
                            x > (float)child.getLeft() &&
                            y < (float)child.getBottom() &&
                            y > (float)child.getTop()){
                        hitTestChildren((ViewGroup)child, x - (float)child.getLeft(), y - (float)child.getTop());
                    }
                } else if(child.isClickable() && x < (float)child.getRight() && x > (float)child.getLeft() && y < (float)child.getBottom() && y > (float)child.getTop()){
                    hit = true;
                    break;
                }
            }
        }
        return hit;
    }
    
    public static View getView(RippleHelper helper){
        return helper.mView;
    }
    
    private void startFadeOut(){
        // Runs only once per ripple: after the negation alphaStep is negative, so a second call
        // does nothing. Example: fadeDuration 400 gives a step of 0.005, so alpha drops from 0.1
        // to 0 in 20 frames. With animDuration 1000, both circle steps are multiplied by 1000/300
        // ≈ 3.33, so the circle finishes growing during the fade.
        if(rippling && alphaStep > 0.0F){
            rippleAlpha = 0.1F;
            alphaStep = -alphaStep;
            alphaTarget = 0.0F;
            circleXStep = circleXStep * (float)animDuration / (float)baseDuration;
            radiusStep = radiusStep * (float)animDuration / (float)baseDuration;
        }
    }
    
    private void performParentItemClick() {
        try{
           View parent = (View)this.mView.getParent();
           if((parent instanceof AdapterView)){
               AdapterView adapterView = (AdapterView)parent;
               int p = adapterView.getPositionForView(this.mView);
               AdapterView.OnItemClickListener listener = adapterView.getOnItemClickListener();
               if(listener != null){
                   listener.onItemClick(adapterView, this.mView, p, adapterView.getItemIdAtPosition(p));
               }
           }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void setCornerRadius(float r) {
        cornerRadius = r;
    }
    
    public void setRippleBackgroud(int c) {
        rippleBackgroundColor = c;
    }
    
    private int rippleColor = 0;
    
    public void setRippleColor(int c) {
        rippleColor = c;
    }
    
    public final void draw(Canvas canvas){
        if(!rippling)
            return;
        if(!enabled)
            return;

        canvas.save();
        int scrollX = this.mView.getScrollX();
        int scrollY = this.mView.getScrollY();
        if((scrollX != 0) || (scrollY != 0)){
            canvas.translate(scrollX, scrollY);
        }
        
        // The reset also clears the SRC_IN xfermode left on the paint by the previous
        // rounded-corner frame.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(rippleBackgroundColor);
        
        
        if(cornerRadius == 0) {
            mPaint.setAlpha((int)(255.0F * rippleAlpha));
            canvas.drawRect(0f, 0f, viewWidth, viewHeight, mPaint);
        }else
            canvas.drawRoundRect(rippleRect, cornerRadius, cornerRadius, mPaint);

        // Fade-out ends the ripple once alpha falls below the target of 0; fade-in just holds at
        // 0.1.
        rippleAlpha += alphaStep;
        if(alphaStep < 0.0F){
            if(rippleAlpha < alphaTarget){
                rippleAlpha = alphaTarget;
                rippling = false;
                longPressed = false;
            }
        }else if(rippleAlpha > alphaTarget){
            rippleAlpha = alphaTarget;
        }
        
        if(cornerRadius == 0) {
            mPaint.setColor(rippleColor);
            canvas.drawCircle(circleX, circleY, circleRadius, mPaint);
        } else {
            
            //画一个圆角矩形
            canvas.drawRoundRect(rippleRect, cornerRadius, cornerRadius, mPaint);
            
            //创建一个纯色的矩形
            int count = canvas.saveLayer(rippleRect, null, Canvas.ALL_SAVE_FLAG);
            mPaint.setColor(0xffffffff);
            canvas.drawRoundRect(rippleRect, cornerRadius, cornerRadius, mPaint);
            
            //显示动画在上面
            mPaint.setColor(rippleColor);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawCircle(circleX, circleY, circleRadius, mPaint);
            
            canvas.restoreToCount(count);
        }
        

        // The centre slides toward the middle from either side and is clamped so it never
        // overshoots maxCircleX.
        circleX += circleXStep;
        if(circleXStep < 0.0F){
            if(circleX < maxCircleX)
                circleX = maxCircleX;
        }else if(circleX > maxCircleX){
            circleX = maxCircleX;
        }
        
        circleRadius += radiusStep;
        if(circleRadius > maxRadius)
            circleRadius = maxRadius;
        
        canvas.restore();
        // Self-invalidation drives the animation; it continues until rippling turns false and draw
        // returns early.
        this.mView.invalidate();
    }

    class InvalidateRunnable implements Runnable{

        public void run(){
            mView.invalidate();
        }
    }



    public final class ClickRunnable implements Runnable{
        private final RippleHelper  rippleHelper;
        
        public ClickRunnable(RippleHelper rh){
            super();
            rippleHelper = rh;
        }

        public final void run(){
            // Runs 250 ms after release on the UI thread. Clearing longPressed lets the next press
            // start a ripple again.
            rippling = false;
            clicked = true;
            longPressed = false;
            RippleHelper.performItemClick(rippleHelper);
            RippleHelper.getView(rippleHelper).performClick();
        }
    }

    public RippleHelper(View view) {
        mView = view;
        mView.setClickable(true);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        clickRunnable = new ClickRunnable(this);
    }

    public final void onTouchEvent(MotionEvent event){
        if(!enabled)
            return;
        // Reset on every event, so isClicked is true only between the posted click and the next
        // touch event.
        clicked = false;
        switch (event.getAction()){
        case MotionEvent.ACTION_DOWN:
            onTouchDown(event);
            break;
        case MotionEvent.ACTION_MOVE:
            onTouchMove(event);
            break;
        case MotionEvent.ACTION_UP:
            onTouchUp(event);
            break;
        case MotionEvent.ACTION_CANCEL:
            cancelRipple();
            break;
        default:
            useFixedDuration = false;
            break;
        }
    }

    private void onTouchDown(MotionEvent event) {
        // No ripple while a click is pending, when the view is disabled, or when a ViewGroup is
        // touched on a clickable direct child.
        if (this.longPressed || !this.mView.isEnabled()
                || ((this.mView instanceof ViewGroup) && hitTestChildren((ViewGroup)this.mView, event.getX(), event.getY())))
            return;
        this.rippling = true;
        this.circleY = event.getY();
        if (screenWidth == 0){
            screenWidth = ((WindowManager)this.mView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }
        this.viewWidth = this.mView.getWidth();
        this.viewHeight = this.mView.getHeight();
        if (this.rippleRect == null)
            this.rippleRect = new RectF(0.0F, 0.0F, this.viewWidth, this.viewHeight);
        if (!this.useFixedDuration)
        {
            // Example: viewWidth 540 on a 1080-wide screen gives 2000·540/1080 = 1000. A 270-wide
            // view gives 500, which is raised to the 1000 minimum.
            this.animDuration = ((int)(2000.0F * this.viewWidth / screenWidth));
            if (this.animDuration < 1000)
                this.animDuration = 1000;
        }
        else {
            this.animDuration = fixedDuration;
        }
        this.baseDuration = 300;
        this.fadeDuration = 400;
        this.circleX = event.getX();
        this.maxCircleX = (this.viewWidth >> 1);
        // The factor 20 spreads the travel over animDuration/20 frames. Example: width 1080 and x
        // = 140 give maxCircleX 540, and with animDuration 2000 the step is 20·400/2000 = 4 px per
        // frame.
        this.circleXStep = (20.0F * (this.maxCircleX - this.circleX) / this.animDuration);
        this.circleRadius = 0.0F;
        // The radius is 1.5 times the distance from the touch point to the top-centre (lower-half
        // touch) or bottom-centre (upper-half touch). Example: width 600, height 400, y = 300
        // gives 1.5·√(300²+300²) ≈ 636.
        if (this.circleY >= this.viewHeight >> 1)
            this.maxRadius = (1.5F * (float)Math.sqrt(Math.pow(this.viewWidth >> 1, 2.0D) + Math.pow(this.circleY, 2.0D)));
        else{
            this.maxRadius = (1.5F * (float)Math.sqrt(Math.pow(this.viewWidth >> 1, 2.0D) + Math.pow(this.viewHeight - this.circleY, 2.0D)));
        }
        this.radiusStep = (20.0F * (this.maxRadius - this.circleRadius) / this.animDuration);
        this.rippleAlpha = 0.0F;
        this.alphaTarget = 0.1f;
        this.alphaStep = 2f/this.fadeDuration;
        this.pressRunnable = new InvalidateRunnable();
        // A first invalidate 100 ms after the press starts the draw loop.
        this.mView.postDelayed(this.pressRunnable, 100L);
    }
    
    private void onTouchMove(MotionEvent event){
        float x = event.getX();
        float y = event.getY();
        if ((x < 0.0F) || (x > this.viewWidth) || (y < 0.0F) || (y > this.viewHeight))
            cancelRipple();
    }
    
    private void cancelRipple(){
        startFadeOut();
        this.mView.removeCallbacks(this.pressRunnable);
        this.mView.removeCallbacks(this.clickRunnable);
        this.pressRunnable = null;
        // Unlike onTouchUp, cancelling clears rippling right after startFadeOut, so draw stops at
        // once instead of playing the fade.
        this.rippling = false;
        this.longPressed = false;
        this.mView.clearFocus();
    }

    private void onTouchUp(MotionEvent event){
        startFadeOut();
        float x = event.getX();
        float y = event.getY();
        // A release outside the view fades the ripple but produces no click.
        if ((x < 0.0F) || (x > this.viewWidth) || (y < 0.0F) || (y > this.viewHeight))
            return;
        long now = System.currentTimeMillis();
        // Taps within one second of the previous release are dropped. lastClickTime is updated
        // even then, so steady rapid tapping keeps being dropped.
        if (Math.abs(now - lastClickTime) > 1000L)
        {
            this.longPressed = true;
            this.mView.postDelayed(this.clickRunnable, 250L);
        }
        lastClickTime = now;
    }

    public final boolean isClicked(){
        return clicked;
    }

    /**
     * Keeps rippleRect, used for rounded corners, in step with the host's size after onTouchDown
     * created it.
     */
    public void setSize(int width, int height){
        viewWidth = width;
        viewHeight = height;
        if (rippleRect == null) {
            rippleRect = new RectF(0.0F, 0.0F, viewWidth, viewHeight);
        } else {
            rippleRect.set(0.0F, 0.0F, viewWidth, viewHeight);
        }
    }

    public void setGuideRippleListener(OnGuideRippleListener listener){
        mOnGuideRippleListener = listener;
    }
    
    
}
