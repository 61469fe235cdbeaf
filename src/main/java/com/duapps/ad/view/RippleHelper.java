/*
 * Animates a press ripple for a host view: a tinted background whose alpha fades in, and a circle
 * that grows from the touch point while drifting to the horizontal center. The host forwards touch
 * events to onTouchEvent, which sets up the animation on a press and starts the fade on release,
 * cancel or leaving the bounds. The host's draw pass calls draw, which paints one frame, advances
 * every value by one step and invalidates the view until the fade ends. A click requested during
 * the animation is held in clickPending and posted as a ClickTask when the fade finishes.
 */
package com.duapps.ad.view;

import android.content.Context;
import android.graphics.Canvas;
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

public class RippleHelper {

    /**
     * Set by requestClick and cleared when the ClickTask is posted; while it is true a new press
     * starts no ripple.
     */
    private boolean clickPending;
    private boolean animating; // whether the ripple is drawn
    private final View mView; // The original view
    private float touchY; // used to calculate the draw radius

    /**
     * alpha moves by alphaStep toward alphaMin, which caps it while fading in and is its floor
     * while fading out.
     */
    private float alpha;
    private float alphaStep;
    private float alphaMin;

    /**
     * circleX moves by circleXStep each frame toward centerX and is clamped there.
     */
    private float circleX;
    private float centerX;
    private float circleXStep;

    private float circleRadius;
    private float maxRadius;
    private float circleRadiusStep;
    /**
     * Duration in ms; each step is distance*20/rippleDuration, so a target is reached in
     * rippleDuration/20 frames.
     */
    private int rippleDuration;

    private int fadeBaseDuration;
    private int fadeDuration;

    private int viewWidth;
    private int viewHeight;
    private float cornerRadius;
    private RectF rippleRect; // the bound of the rect

    private final Paint mPaint;

    private int backgroundColor = 0;
    private int rippleColorValue = 0;

    private boolean enabled = true;

    private boolean useFixedDuration = false;
    private int fixedDuration = 800;
    /**
     * Static, so it is read once from the default display and shared by all helpers.
     */
    private static int screenWidth;

    public RippleHelper(View v) {
        // A clickable view keeps receiving the move and up events that follow a press.
        v.setClickable(true);
        mView = v;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * Static accessors used by ClickTask to reach this helper's click logic and view.
     */
    public static void invokeClick(RippleHelper rippleHelper) {
        rippleHelper.performItemClick();
    }

    public static View getView(RippleHelper rippleHelper) {
        return rippleHelper.mView;
    }

    /**
     * Reports whether a visible, clickable child that is not a group contains the point. Bounds
     * are strict, so a point exactly on an edge misses. Hidden children are skipped, and child
     * groups are visited with coordinates shifted into their own space.
     */
    private boolean hitTestChildren(ViewGroup parent, float eventX, float eventY) {
        int childCount = parent.getChildCount();
        if (childCount <= 0) {
            return false;
        }

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (view instanceof ViewGroup) {
                // Does eventX fall in the scope of the view?
                if (eventX < view.getRight()
                    && eventX > view.getLeft()
                    && eventY < view.getBottom()
                    && eventY > view.getTop()) {
                    // the result of the nested check is not used
                    hitTestChildren((ViewGroup) view, eventX - view.getLeft(),
                            eventY - view.getTop());
                }
                continue;
            }
            if (view.isClickable()) {
                // Does eventX fall in the scope of the view?
                if (eventX < view.getRight()
                    && eventX > view.getLeft()
                    && eventY < view.getBottom()
                    && eventY > view.getTop()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the fade-out once per press: it acts only while animating and still fading in
     * (alphaStep > 0), and flips the sign so alpha falls from 0.1 to 0. The circle steps are
     * scaled by rippleDuration/fadeBaseDuration; for 1000 ms that is 1000/200 = 5, so the circle
     * finishes its travel five times faster while fading.
     */
    private void reverseAnimation() {
        if (animating && alphaStep > 0) {
            alpha = 0.1f;
            alphaStep = -alphaStep;
            alphaMin = 0f;

            circleXStep = circleXStep * rippleDuration / fadeBaseDuration;
            circleRadiusStep = circleRadiusStep * rippleDuration / fadeBaseDuration;
        }
    }

    /**
     * If the host's parent is an AdapterView, calls its item click listener with the host's
     * position and id. Any exception is printed and dropped, so the performClick that follows in
     * ClickTask still runs.
     */
    private void performItemClick() {
        try {
            View parent = (View) mView.getParent();
            if (parent instanceof AdapterView<?>) {
                AdapterView<?> adapter = (AdapterView<?>) parent;
                int position = adapter.getPositionForView(mView);
                AdapterView.OnItemClickListener listener = adapter.getOnItemClickListener();
                if (listener != null) {
                    listener.onItemClick(adapter, mView, position, adapter.getItemIdAtPosition(position));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setRippleBackgroud(int rippleBGC) {
        this.backgroundColor = rippleBGC;
    }

    public void setRippleColor(int rippleColor) {
        this.rippleColorValue = rippleColor;

    }

    /**
     * Each call paints one frame and advances the state by one step, so the animation speed
     * follows the frame rate.
     */
    public final void draw(Canvas canvas) {
        if (animating && enabled) {
            canvas.save();
            final int scrollX = mView.getScrollX();
            final int scrollY = mView.getScrollY();
            // Shifts by the scroll offset so the ripple stays over the visible bounds when the
            // view's content is scrolled.
            if (scrollX != 0 || scrollY != 0) {
                canvas.translate(scrollX, scrollY);
            }

            // alpha drawing...
            mPaint.reset();
            // The paint was reset just above, which clears the SRC_IN mode left by the previous
            // rounded frame; anti-aliasing must then be set again.
            mPaint.setAntiAlias(true);
            mPaint.setColor(backgroundColor);
            if (cornerRadius == 0) {
                mPaint.setAlpha((int) (alpha * 255));
                canvas.drawRect(0, 0, viewWidth, viewHeight, mPaint);
            } else {
                // if the Rounded rectangle has been set ,draw the rect.
                canvas.drawRoundRect(rippleRect, cornerRadius, cornerRadius, mPaint);
            }

            // With alphaStep = 2/150 ≈ 0.0133, the fade-in reaches the 0.1 cap after 8 frames, and
            // the fade-out drops from 0.1 below 0 after 8 frames.
            alpha += alphaStep;

            if (alphaStep < 0) {
                if (alpha < alphaMin) {
                    alpha = alphaMin;
                    // The next draw call does nothing and no longer invalidates, which ends the
                    // frame loop.
                    animating = false;
                    if (clickPending) {
                        // The click is posted, not run here, so it happens after this drawing
                        // pass.
                        mView.post(new ClickTask(this));
                        clickPending = false;
                    }
                }
            } else {
                if (alpha > alphaMin) {
                    alpha = alphaMin;
                }
            }

            // circle drawing...
            if (cornerRadius == 0) {
                mPaint.setColor(rippleColorValue);
                canvas.drawCircle(circleX, touchY, circleRadius, mPaint);
            } else {
                canvas.drawRoundRect(rippleRect, cornerRadius, cornerRadius, mPaint);
                // Confines the circle to the rounded rectangle: an opaque white rounded rectangle
                // is drawn into an offscreen layer, the circle drawn with SRC_IN keeps only the
                // pixels inside that shape, and restoring the layer composites the result.
                final int restoreCount = canvas.saveLayer(rippleRect, null, Canvas.ALL_SAVE_FLAG);
                mPaint.setColor(0xffffffff);
                canvas.drawRoundRect(rippleRect, cornerRadius, cornerRadius, mPaint);
                mPaint.setColor(rippleColorValue);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawCircle(circleX, touchY, circleRadius, mPaint);
                canvas.restoreToCount(restoreCount);
            }

            // Whichever side the press started on, circleX stops at centerX instead of
            // overshooting it.
            circleX += circleXStep;
            if (circleXStep < 0) {
                if (circleX < centerX) {
                    circleX = centerX;
                }
            } else {
                if (circleX > centerX) {
                    circleX = centerX;
                }
            }

            circleRadius += circleRadiusStep;
            if (circleRadius > maxRadius) {
                circleRadius = maxRadius;
            }

            canvas.restore();
            // Requests the next frame, which keeps the animation running.
            mView.invalidate();
        }
    }

    public final void onTouchEvent(MotionEvent event) {

        if (!enabled) {
            return;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press is ignored while a deferred click is waiting or while the view is disabled.
            if (!clickPending && mView.isEnabled()) {
                if (mView instanceof ViewGroup) {// 判断子view是否响应事件，如果子view响应点击事件就不再处理
                    // No ripple is started when a clickable child under the finger will handle the
                    // press.
                    if (hitTestChildren((ViewGroup) mView, event.getX(), event.getY())) {
                        return;
                    }
                }

                animating = true;
                touchY = event.getY();

                if (screenWidth == 0) {
                    WindowManager wm = (WindowManager) mView.getContext().getSystemService(
                            Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    screenWidth = display.getWidth();
                }

                viewWidth = mView.getWidth();
                viewHeight = mView.getHeight();
                if (rippleRect == null) {
                    rippleRect = new RectF(0, 0, viewWidth, viewHeight);
                }

                // ripple duration
                if (!useFixedDuration) {
                    // Example: a 540 px view on a 1080 px screen gives 1000 ms and a full-width
                    // view gives 2000 ms; a view narrower than half the screen is raised to 1000
                    // ms.
                    rippleDuration = (int) (2000f * viewWidth / screenWidth);
                    if (rippleDuration < 1000) {
                        rippleDuration = 1000;
                    }

                } else {
                    rippleDuration = fixedDuration;
                }

                // fade durations
                fadeBaseDuration = 200;

                fadeDuration = 150;

                // Transition animation
                circleX = event.getX();
                centerX = viewWidth >> 1;
                // Example: a press at x=100 on a 540 px view with 1000 ms gives (270-100)*20/1000
                // = 3.4 px per frame toward the center.
                circleXStep = (centerX - circleX) * 20 / rippleDuration;

                // calculate the start & max radius
                circleRadius = 0;
                // The vertical term is the distance to the farther edge. Example: width 540,
                // height 100, touchY 80 gives sqrt(270²+80²) ≈ 281.6, and a step of 281.6*20/1000
                // ≈ 5.6 px per frame.
                if (touchY >= viewHeight >> 1) {
                    maxRadius = (float) Math.sqrt(Math.pow(viewWidth >> 1, 2)
                                                  + Math.pow(touchY, 2));
                } else {
                    maxRadius = (float) Math.sqrt(Math.pow(viewWidth >> 1, 2)
                                                  + Math.pow(viewHeight - touchY, 2));
                }

                circleRadiusStep = (float) (maxRadius - circleRadius) * 20 / rippleDuration;

                // initialize animation property
                alpha = 0;
                alphaMin = 0.1f;
                alphaStep = 2f / fadeDuration;

                // Invalidating starts the draw loop that runs the animation.
                mView.invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            // Leaving the bounds (edges count as inside) starts the fade, the same as lifting the
            // finger.
            if (x >= 0 && x <= viewWidth && y >= 0 && y <= viewHeight) {
                // Do noting...
            } else {
                reverseAnimation();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                   || event.getAction() == MotionEvent.ACTION_CANCEL) {
            reverseAnimation();
        } else {
            // Any other action clears useFixedDuration, so the next press derives its duration
            // from the widths.
            useFixedDuration = false;
        }
    }

    public final boolean isAnimating() {
        return animating;
    }

    /**
     * Requests within 200 ms of the last accepted one are dropped. lastClickTime is static, so
     * this holds across all helpers. An accepted request sets clickPending for draw to post.
     */
    public final void requestClick() {
        long current = System.currentTimeMillis();
        if (Math.abs(current - lastClickTime) > 200) {
            lastClickTime = current;
            clickPending = true;
        }
    }

    static private long lastClickTime;

    public final class ClickTask implements Runnable {
        private final RippleHelper rippleHelper;

        public ClickTask(RippleHelper v) {
            this.rippleHelper = v;
        }

        @Override
        public final void run() {
            // The item click runs first, then the host's performClick; animating is already false
            // here, so a host that defers clicks during the animation lets this one through.
            invokeClick(rippleHelper);
            getView(rippleHelper).performClick();
        }

    }
}
