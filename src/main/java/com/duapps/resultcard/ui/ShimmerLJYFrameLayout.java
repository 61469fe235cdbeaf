package com.duapps.resultcard.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose children a light band sweeps across, left to right, again and again while it is
 * attached and started (the action buttons of the result cards).
 */
public class ShimmerLJYFrameLayout extends FrameLayout {

    private static final long DURATION = 1500;

    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private float progress = -1f;
    private boolean autoStart;

    public ShimmerLJYFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerLJYFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups are marked will-not-draw by default; this opts the frame into drawing, since
        // the frame paints the band itself.
        setWillNotDraw(false);
    }

    /** Starts the shimmer now when attached, else once it is attached. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        if (autoStart && isAttachedToWindow()) {
            startShimmerAnimation();
        }
    }

    public void startShimmerAnimation() {
        // Already running: a second call starts no second animator.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // -1 is the idle mark; dispatchDraw draws no band while progress is negative.
        progress = -1f;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startShimmerAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The infinite animator would go on invalidating a detached view; autoStart restarts it on
        // the next attach.
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth();
        if (progress < 0 || w == 0) {
            return;
        }
        float band = w / 3f;
        // The band starts one band-width left of the frame and ends past the right edge. For
        // example, w=300 gives band 100, and x runs from -100 at 0 to 300 at 1.
        float x = -band + progress * (w + band);
        // A new gradient is built each frame because its ends follow x; it is transparent at both
        // edges and brightest in the middle.
        paint.setShader(new LinearGradient(x, 0, x + band, 0,
                new int[]{0x00ffffff, 0x66ffffff, 0x00ffffff}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(x, 0, x + band, getHeight(), paint);
    }
}
