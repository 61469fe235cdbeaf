/*
 * Shows three shortcut icons in a bottom corner of the screen, enlarges the selected one, and lets
 * the user change the selection by dragging or tapping. setSlideSide picks the corner and fixes
 * the index order of slideViews. highlightItem, updateSlideOffset, animateSelection and onClick
 * all use that order, so setSlideSide must run after onFinishInflate has built the list and before
 * taps or ripples are used, because both branch on slideSide. The selected icon sits at scale 1.4
 * and alpha 1, the others at 1 and 0.75, and a drag moves two icons between those values. On each
 * size change the icons spring in from the corner, and a quarter-circle ripple can grow from that
 * corner behind them.
 */
package com.daldato.lazyswipe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.utils.EaseElasticOutInterpolator;
import com.daldato.lazyswipe.utils.StatsReporter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({
        "unused", "deprecation"
})
public class SlideInstructView extends FrameLayout implements View.OnClickListener {
    // Lets the host veto taps and follow index changes: onClick asks canSelectionChange first and,
    // if allowed, reports onSelectionChanged while selectedIndex still holds the old index.
    public interface InstructViewToggleListener {
        /**
         * change slide selection from <code>fromIndex</code> to
         * <code>toIndex</code>
         */
        void onSelectionChanged(int fromIndex, int toIndex);

        /**
         * Returning false makes onClick ignore taps on the three icons; the close button is not
         * affected.
         */
        boolean canSelectionChange();
    }

    /** the middle scale drop of neighbor view */
    private float mScaleDelta = 0.39999998f;
    /** the middle alpha drop of neighbor view */
    private float mAlphaDelta = 0.25f;

    /** draw filter enabling anti-aliasing and bitmap filtering */
    private DrawFilter drawFilter;
    // Stays 0 until the first onSizeChanged, which is how onAttachedToWindow tells a first attach
    // from a later one.
    private int viewHeight;
    // pivotX and pivotY are half the recent icon bitmap's width and height, computed in init and
    // used as the scale pivot for all three icons.
    private int viewWidth, pivotX, pivotY;

    // Last scales applied to the dragged icon and its neighbour by updateSlideOffset;
    // highlightItem resets currentScale to the selected size 1.4.
    private float currentScale;
    private float neighborScale;

    private View recentImage;
    private View favoriteImage;
    private View toolsImage;

    private View closeLayout;
    private View closeIcon;
    // Icons in index order for the current side: recent, favorite, tools on LEFT and the reverse
    // on RIGHT, so the same index names a different icon on each side.
    private List<View> slideViews;
    private SlideSide slideSide;

    private Resources mResources;
    /** toggle listener */
    private InstructViewToggleListener toggleListener;

    // Index of the enlarged icon, set by highlightItem and at the end of animateSelection, and
    // passed by onClick as the from index.
    private int selectedIndex;
    private int targetIndex;
    private ImageView removeIcon;

    // for ripple effect
    private ValueAnimator rippleAnimator;
    private Paint mPaint;
    // End radius of the running ripple animation: maxRippleRadius when enabling, 0 when disabling.
    private float rippleTarget;
    private RectF arcRect;
    // The smaller of width and height from onSizeChanged, so a fully grown quarter circle fits the
    // shorter side; 0 before the first size change.
    private float maxRippleRadius;
    private boolean rippleEnabled;

    // Current ripple radius in pixels; 0 makes dispatchDraw skip the arc.
    private float rippleRadius;

    public SlideInstructView(Context context) {
        super(context);
        init(context);
        onFinishInflate();
    }

    public SlideInstructView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mResources = getResources();
        // Only the recent icon's bitmap is measured, so all three icons scale about the centre of
        // an icon of that size.
        Bitmap recentImgDrawable = ((BitmapDrawable)getResources().getDrawable(
                AppResources.DrawableRes.recent_icon)).getBitmap();
        pivotX = recentImgDrawable.getWidth() / 2;
        pivotY = recentImgDrawable.getHeight() / 2;
        // Children must exist before onFinishInflate looks them up, so the layout is inflated here
        // in init.
        inflate(context, AppResources.layout.slide_instruct_view_layout, this);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        initPaint();
    }

    private void initPaint() {
        // Used only for the ripple arc in dispatchDraw.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xffff5f5f);
    }

    // Called when this view is itself inflated from XML, and directly by the context-only
    // constructor, after init has added the layout's children. The default order here matches
    // LEFT until setSlideSide rebuilds it.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recentImage = findViewById(AppResources.id.recent_image);
        recentImage.setOnClickListener(this);
        favoriteImage = findViewById(AppResources.id.favorite_image);
        favoriteImage.setOnClickListener(this);
        toolsImage = findViewById(AppResources.id.tools_image);
        toolsImage.setOnClickListener(this);
        closeLayout = findViewById(AppResources.id.instruct_close_layout);
        closeIcon = closeLayout.findViewById(AppResources.id.instruct_close_icon);
        closeLayout.setOnClickListener(this);
        removeIcon = (ImageView)findViewById(AppResources.id.instruct_remove_icon);

        slideViews = new ArrayList<View>();
        slideViews.add(recentImage);
        slideViews.add(favoriteImage);
        slideViews.add(toolsImage);

        // setPivots walks slideViews, so it has to run after the list is filled.
        setPivots();
        enableHardwareLayers();
    }

    @SuppressLint("NewApi")
    private void enableHardwareLayers() {
        // Every direct child gets a hardware layer, not just the icons, so the scale, alpha and
        // translation animations can reuse the cached layer instead of redrawing the child each
        // frame.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null) {
                v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    private void setPivots() {
        for (int i = 0; i < slideViews.size(); i += 1) {
            View v = slideViews.get(i);
            ViewHelper.setPivotX(v, pivotX);
            ViewHelper.setPivotY(v, pivotY);
        }
    }

    /**
     * update view after switch finish
     * 
     * @param index current view index, 0-2
     */
    public void highlightItem(int index) {
        // Returns without change when called before onFinishInflate has built slideViews.
        if (slideViews == null || slideViews.size() == 0) {
            return;
        }

        currentScale = 1.4f;
        selectedIndex = index;
        for (int i = 0; i < slideViews.size(); i++) {
            View v = slideViews.get(i);

            // Example: index 1 sets icon 1 to scale 1.4 and alpha 1 and leaves icons 0 and 2 at 1
            // and 0.75; an index outside 0-2 leaves all three small.
            float scale = i == index ? 1.4f : 1f;
            float alpha = i == index ? 1f : 0.75f;

            ViewHelper.setScaleX(v, scale);
            ViewHelper.setScaleY(v, scale);
            ViewHelper.setAlpha(v, alpha);
        }
    }

    /**
     * @param index the reference view which trigger the animation
     * @param offset current offset relative to standard selected/center
     *            position. -90 ~ 90
     */
    public void updateSlideOffset(int index, float offset) {
        View v = slideViews.get(index);
        // At zero offset only the reference icon is restored to the full selected state; its
        // neighbours keep whatever values they had.
        if (offset == 0) {
            if (v != null) {
                ViewHelper.setScaleX(v, 1.4f);
                ViewHelper.setScaleY(v, 1.4f);
                ViewHelper.setAlpha(v, 1f);
            }
        } else {
            // The sign of offset decides which neighbour grows; see getNeighborIndex.
            int neighbor = getNeighborIndex(index, offset);
            View neighborView = slideViews.get(neighbor);
            // The offset maps linearly to 0..1. Example: offset 45 gives percent 0.5, so the
            // current icon drops to about scale 1.2 and alpha 0.875 while the neighbour rises to
            // about 1.2 and 0.875; at ±90 the two have swapped to 1.0/0.75 and 1.4/1.0.
            float percent = Math.abs(offset) / 90.0f;

            currentScale = 1.4f - mScaleDelta * percent;
            neighborScale = 1f + mScaleDelta * percent;

            float currentAlpha = 1f - mAlphaDelta * percent;
            float neighborAlpha = 0.75f + mAlphaDelta * percent;

            ViewHelper.setScaleX(v, currentScale);
            ViewHelper.setScaleY(v, currentScale);
            ViewHelper.setAlpha(v, currentAlpha);

            ViewHelper.setScaleX(neighborView, neighborScale);
            ViewHelper.setScaleY(neighborView, neighborScale);
            ViewHelper.setAlpha(neighborView, neighborAlpha);
        }
    }

    // A positive offset picks the previous index and a negative one the next, wrapping around the
    // list. With three items, index 0 and offset 10 give 2, and index 2 and offset -10 give 0.
    private int getNeighborIndex(int index, float offset) {
        if (offset > 0) {
            return index - 1 < 0 ? slideViews.size() - 1 : index - 1;
        } else if (offset < 0) {
            return index + 1 > slideViews.size() - 1 ? 0 : index + 1;
        } else {
            return index;
        }
    }

    // Shrinks the icon at from to scale 1 and alpha 0.75 and grows the icon at to to 1.4 and 1,
    // starting from their current values so it continues smoothly after a partial drag. The
    // caller's listener is forwarded, and selectedIndex becomes to only when the animation ends.
    public void animateSelection(final int from, final int to, long duration,
            final Animator.AnimatorListener listener) {
        // selected view
        View fromView = slideViews.get(from);
        ObjectAnimator fromScaleX =
                ObjectAnimator.ofFloat(fromView, "scaleX", ViewHelper.getScaleX(fromView), 1f);
        ObjectAnimator fromScaleY =
                ObjectAnimator.ofFloat(fromView, "scaleY", ViewHelper.getScaleY(fromView), 1f);
        ObjectAnimator fromAlpha =
                ObjectAnimator.ofFloat(fromView, "alpha", ViewHelper.getAlpha(fromView), 0.75f);

        // target view
        View toView = slideViews.get(to);
        ObjectAnimator toScaleX =
                ObjectAnimator.ofFloat(toView, "scaleX", ViewHelper.getScaleX(toView), 1.4f);
        ObjectAnimator toScaleY =
                ObjectAnimator.ofFloat(toView, "scaleY", ViewHelper.getScaleY(toView), 1.4f);
        final ObjectAnimator toAlpha =
                ObjectAnimator.ofFloat(toView, "alpha", ViewHelper.getAlpha(toView), 1f);
        // Only toScaleY carries the forwarding listener; since all six animators run together with
        // one duration, its callbacks stand for the whole set.
        toScaleY.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                if (listener != null) {
                    listener.onAnimationStart(animator);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (listener != null) {
                    listener.onAnimationCancel(animator);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (listener != null) {
                    listener.onAnimationRepeat(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }

                // Runs after the caller's onAnimationEnd, so the caller still sees the old
                // selectedIndex there.
                selectedIndex = to;
            }
        });
        // The set's duration is applied to every child animator.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.play(fromScaleX).with(fromScaleY).with(fromAlpha)
                .with(toScaleX).with(toScaleY).with(toAlpha);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Taps on the three icons change the selection, a tap on the close layout turns the
        // feature off, and other views are ignored.
        if (v == recentImage || v == favoriteImage || v == toolsImage) {
            if (toggleListener != null && !toggleListener.canSelectionChange()) {
                return;
            }

            // Taps map to indices through the side's order: on RIGHT, recent is index 2 and tools
            // is index 0, matching the list built in setSlideSide.
            switch (slideSide) {
                case LEFT:
                    if (v == recentImage) {
                        targetIndex = 0;
                    } else if (v == favoriteImage) {
                        targetIndex = 1;
                    } else if (v == toolsImage) {
                        targetIndex = 2;
                    }
                    break;
                case RIGHT:
                    if (v == recentImage) {
                        targetIndex = 2;
                    } else if (v == favoriteImage) {
                        targetIndex = 1;
                    } else if (v == toolsImage) {
                        targetIndex = 0;
                    }
                    break;
            }

            // The listener hears of the change before the 270 ms animation begins.
            if (toggleListener != null) {
                toggleListener.onSelectionChanged(selectedIndex, targetIndex);
            }
            animateIndexChange(selectedIndex, targetIndex, 270, null);
        } else if (v == closeLayout) {
            // Records the close tap through StatsReporter before asking the app instance to
            // disable the slide.
            StatsReporter.reportValue(getContext(), "ds_sbs", "ds_sbsccc", 1);
            LazySwipeApp.getInstance().disableSlide(true);
        }
    }

    private void animateIndexChange(int from, int to, long duration,
            Animator.AnimatorListener listener) {
        animateSelection(from, to, duration, listener);
    }

    public void setOnToggleListener(InstructViewToggleListener listener) {
        this.toggleListener = listener;
    }

    public void setRemoveDrawable(int resId) {
        if (removeIcon != null) {
            removeIcon.setImageDrawable(mResources.getDrawable(resId));
        }
    }

    // Remove mode hides the three icons and the close layout and shows only the remove icon.
    // Leaving it restores them and also shrinks any ripple back to 0; entering it does not start
    // the ripple.
    public void setRemoveMode(boolean removeMode) {
        if (removeMode) {
            removeIcon.setVisibility(View.VISIBLE);
            recentImage.setVisibility(View.INVISIBLE);
            favoriteImage.setVisibility(View.INVISIBLE);
            toolsImage.setVisibility(View.INVISIBLE);
            closeLayout.setVisibility(View.INVISIBLE);
        } else {
            removeIcon.setVisibility(View.INVISIBLE);
            recentImage.setVisibility(View.VISIBLE);
            favoriteImage.setVisibility(View.VISIBLE);
            toolsImage.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.VISIBLE);
            setRippleEnable(false);
        }
    }

    // Refills slideViews in the side's index order and moves the icons, close layout and remove
    // icon to that bottom corner. The same margin dimensions serve both sides, applied as left or
    // right margins. Needs onFinishInflate to have run, since it uses the children and slideViews.
    public void setSlideSide(SlideSide side) {
        this.slideSide = side;

        slideViews.clear();
        switch (slideSide) {
            case LEFT:
                slideViews.add(recentImage);
                slideViews.add(favoriteImage);
                slideViews.add(toolsImage);
                break;
            case RIGHT:
                slideViews.add(toolsImage);
                slideViews.add(favoriteImage);
                slideViews.add(recentImage);
                break;
        }

        LayoutParams recentImgParams = (LayoutParams)recentImage.getLayoutParams();
        LayoutParams favoriteImgParams = (LayoutParams)favoriteImage.getLayoutParams();
        LayoutParams closeIconParams = (LayoutParams)closeIcon.getLayoutParams();
        LayoutParams closeParams = (LayoutParams)closeLayout.getLayoutParams();
        // recentParams holds the layout params of toolsImage.
        LayoutParams recentParams = (LayoutParams)toolsImage.getLayoutParams();
        LayoutParams removeParams = (LayoutParams)removeIcon.getLayoutParams();

        switch (side) {
            case LEFT:
                recentImgParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                recentImgParams.leftMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_recent_image_margin_left);

                favoriteImgParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                favoriteImgParams.leftMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_favorite_image_margin_left);

                recentParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                recentParams.leftMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_tools_image_margin_left);

                closeIconParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                closeParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

                closeIconParams.leftMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_instruct_remove_icon_margin_left);
                removeParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                removeParams.leftMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_instruct_remove_icon_margin);
                removeParams.bottomMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_instruct_remove_icon_margin);
                closeLayout
                        .setBackgroundResource(AppResources.DrawableRes.slide_instruct_close_left_btn);
                break;

            case RIGHT:
                recentImgParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                recentImgParams.rightMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_recent_image_margin_left);

                favoriteImgParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                favoriteImgParams.rightMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_favorite_image_margin_left);

                recentParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                recentParams.rightMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_tools_image_margin_left);

                closeIconParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                closeParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

                closeIconParams.rightMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_instruct_remove_icon_margin_left);
                removeParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                removeParams.rightMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_instruct_remove_icon_margin);
                removeParams.bottomMargin = mResources
                        .getDimensionPixelSize(AppResources.DimenRes.duswipe_instruct_remove_icon_margin);
                closeLayout
                        .setBackgroundResource(AppResources.DrawableRes.slide_instruct_close_right_btn);

                break;
        }

        // Bottom margins do not depend on the side, so they are set once after the switch.
        recentImgParams.bottomMargin = mResources
                .getDimensionPixelSize(AppResources.DimenRes.duswipe_recent_image_margin_bottom);
        favoriteImgParams.bottomMargin = mResources
                .getDimensionPixelSize(AppResources.DimenRes.duswipe_favorite_image_margin_bottom);
        recentParams.bottomMargin = mResources
                .getDimensionPixelSize(AppResources.DimenRes.duswipe_tools_image_margin_bottom);
        closeIconParams.bottomMargin = mResources
                .getDimensionPixelSize(AppResources.DimenRes.duswipe_instruct_remove_icon_margin_bottom);

        // Assigning the params back requests a new layout, so the gravity and margin changes take
        // effect.
        recentImage.setLayoutParams(recentImgParams);
        favoriteImage.setLayoutParams(favoriteImgParams);
        toolsImage.setLayoutParams(recentParams);
        closeIcon.setLayoutParams(closeIconParams);
        closeLayout.setLayoutParams(closeParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // viewHeight is nonzero only after an earlier size pass, so this replays the slide-in when
        // the view is attached again; on a first attach onSizeChanged runs it instead.
        if (viewHeight > 0) {
            applyInitialOffsets();
        }
    }

    // Each icon and the close icon start shifted toward the screen edge by their own side margin
    // and down by their bottom margin, then spring back into place. Example on LEFT: a left margin
    // of 40 px and a bottom margin of 60 px give a start translation of (-40, 60). With no side
    // set, nothing animates.
    private void applyInitialOffsets() {
        LayoutParams recentImgParams = (LayoutParams)recentImage.getLayoutParams();
        LayoutParams favoriteParams = (LayoutParams)favoriteImage.getLayoutParams();
        LayoutParams recentParams = (LayoutParams)toolsImage.getLayoutParams();
        LayoutParams iconParams = (LayoutParams)closeIcon.getLayoutParams();

        if (SlideSide.LEFT == slideSide) {
            slideInView(recentImage, -recentImgParams.leftMargin, recentImgParams.bottomMargin);
            slideInView(favoriteImage, -favoriteParams.leftMargin, favoriteParams.bottomMargin);
            slideInView(toolsImage, -recentParams.leftMargin, recentParams.bottomMargin);
            slideInView(closeIcon, -iconParams.leftMargin, iconParams.bottomMargin);
        } else if (SlideSide.RIGHT == slideSide) {
            slideInView(recentImage, recentImgParams.rightMargin, recentImgParams.bottomMargin);
            slideInView(favoriteImage, favoriteParams.rightMargin, favoriteParams.bottomMargin);
            slideInView(toolsImage, recentParams.rightMargin, recentParams.bottomMargin);
            slideInView(closeIcon, iconParams.rightMargin, iconParams.bottomMargin);
        }
    }

    private void slideInView(View v, int transX, int transY) {
        // Fades in within 30 ms, so the view is visible almost as soon as the spring begins.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        alpha.setDuration(30);
        alpha.setInterpolator(new LinearInterpolator());

        int springDuration = 1500;
        ObjectAnimator transXAnim =
                ObjectAnimator.ofFloat(v, "translationX", transX, 0);
        ObjectAnimator transYAnim =
                ObjectAnimator.ofFloat(v, "translationY", transY, 0);

        // Both axes use the same duration and interpolator settings, so they move and settle in
        // step.
        transXAnim.setInterpolator(new EaseElasticOutInterpolator(springDuration));
        transXAnim.setDuration(springDuration);
        transYAnim.setInterpolator(new EaseElasticOutInterpolator(springDuration));
        transYAnim.setDuration(springDuration);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(transXAnim, transYAnim, alpha);
        set.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        // Built from the current radius; dispatchDraw resets the bounds before each arc, so this
        // mainly makes sure the rectangle exists before drawing.
        arcRect = new RectF(-rippleRadius, viewHeight - rippleRadius, rippleRadius, viewHeight
                + rippleRadius);

        maxRippleRadius = viewWidth <= viewHeight ? viewWidth : viewHeight;

        // Runs the slide-in on every size change, including the first layout after attach.
        applyInitialOffsets();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // draw bg
        canvas.setDrawFilter(drawFilter);
        // The arc is drawn before super.dispatchDraw, so it sits behind the icons.
        if (rippleRadius != 0) {
            switch (slideSide) {
                case LEFT:
                    // On LEFT the circle is centred on the bottom-left corner, and the wedge from
                    // -90 to 0 degrees fills the quadrant above and to the right of it, inside the
                    // view.
                    arcRect.set(-rippleRadius, viewHeight - rippleRadius, rippleRadius,
                            viewHeight + rippleRadius);
                    canvas.drawArc(arcRect, -90, 90, true, mPaint);
                    break;
                case RIGHT:
                    // On RIGHT the centre is the bottom-right corner, and the wedge from -180 to
                    // -90 degrees covers the quadrant above and to the left of it.
                    arcRect.set(viewWidth - rippleRadius, viewHeight - rippleRadius, viewWidth
                            + rippleRadius, viewHeight + rippleRadius);
                    canvas.drawArc(arcRect, -180, 90, true, mPaint);
                    break;
            }
        }

        super.dispatchDraw(canvas);
    }

    // Animates the ripple radius over 200 ms toward maxRippleRadius or 0. A call that matches the
    // current state does nothing. A change mid-animation cancels the old animator and starts from
    // the present radius, so quick toggles reverse smoothly.
    public void setRippleEnable(boolean enable) {
        if (rippleEnabled != enable) {
            rippleEnabled = enable;

            if (rippleAnimator != null) {
                rippleAnimator.cancel();
            }

            // maxRippleRadius is read now, so enabling before the first onSizeChanged targets 0
            // and draws nothing.
            rippleTarget = enable ? maxRippleRadius : 0;
            rippleAnimator = ValueAnimator.ofFloat(rippleRadius, rippleTarget);
            rippleAnimator.setDuration(200);
            rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // postInvalidate schedules a redraw from any thread, and the next dispatchDraw
                    // uses the new radius.
                    rippleRadius = (Float)animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            rippleAnimator.start();
        }
    }
}
