/*
 * A draggable image that is pulled down and pushed back up by changing its FrameLayout top margin,
 * then animated to an expanded or collapsed rest position when the finger lifts. onTouchEvent
 * moves the margin on each move event and keeps accumulatedDistance between 0 and dragLimit. On
 * release, animateRelease takes over in normal mode and startResetAnimation in free mode.
 * DraggerListener receives the distance during the drag and the animation, the drag state at
 * release, and the refresh state and finish when the animation stops. canRefresh, isRefresh and
 * accumulatedDistance carry over between gestures, so each release depends on how the previous one
 * ended.
 */
package com.daldato.lazyswipe.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldato.lazyswipe.AppResources;
import android.animation.AnimatorListenerAdapter;
import com.daldato.lazyswipe.utils.Logger;
import com.daldato.lazyswipe.utils.StatsReporter;

public class AdCardDragger extends ImageView {
    private DraggerListener draggerListener;

    /**
     * Raw screen Y of the previous event; raw coordinates are used because the view itself moves,
     * which would shift view-relative Y.
     */
    private int lastRawY;
    /**
     * Y change of the latest move event; at release its sign, together with the velocity, decides
     * whether the gesture was an upward fling.
     */
    private int deltaY;
    /**
     * Amount actually added to the top margin for the current move after clamping, which can
     * differ from deltaY.
     */
    private int moveDistance;
    private int accumulatedDistance; // 总共移动的距离

    /**
     * Both are set to the same value by setDistanceYLimit: dragLimit caps the drag and the
     * animation targets, and distanceYLimit caps the reported distance.
     */
    private int dragLimit;
    private int distanceYLimit;
    private float yVelocity;

    /**
     * Becomes true after any expanding finish; when true, a non-fling release is a refresh and
     * targets the margin dragLimit + adLineLength.
     */
    private boolean canRefresh;
    private boolean isRefresh; // 是否执行刷新动作
    private boolean isExpanded;
    /**
     * The downward release animation ends this far above its target.
     */
    private int refreshDistance;

    private ValueAnimator releaseAnimator;
    private ValueAnimator resetAnimator;
    /**
     * True from the start of the release animation until onAnimationFinished; a touch down in that
     * window ends the animation at once.
     */
    private boolean isAnimating;
    private int adLineLength;

    /**
     * In free mode moves follow the finger without clamping or velocity tracking, and release
     * slides the card off the top.
     */
    private boolean mIsFree;

    private VelocityTracker velocityTracker = null;

    public AdCardDragger(Context context) {
        super(context);
        init(context);
    }

    public AdCardDragger(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdCardDragger(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        refreshDistance = getResources().getDimensionPixelSize(AppResources.DimenRes.duswipe_ad_card_line_trim_length);
        adLineLength = getResources().getDimensionPixelSize(AppResources.DimenRes.duswipe_ad_card_line_length);
    }

    public void setDraggerListener(DraggerListener draggerListener) {
        this.draggerListener = draggerListener;
    }

    /**
     * Call before dragging, because moves, release targets and reporting all read these limits.
     */
    public void setDistanceYLimit(int distanceYLimit) {
        this.distanceYLimit = distanceYLimit;
        this.dragLimit = distanceYLimit;
    }

    public void setFree(boolean isFree) {
        mIsFree = isFree;
    }

    public boolean isFree() {
        return mIsFree;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset animation
        if (resetAnimator != null && resetAnimator.isRunning()) {
            // While the slide-off runs, every event is consumed and ignored, so a touch cannot
            // fight the animation over the margin.
            return true;
        }

        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isAnimating()) {
                    // end() jumps to the final keyframe and fires onAnimationEnd, so the finish
                    // state is settled before the new drag begins.
                    releaseAnimator.end();
                }
                if (draggerListener != null) {
                    draggerListener.onDragDown(isRefresh);
                }
                lastRawY = rawY;

                if (!mIsFree) {
                    // The tracker is obtained lazily and recycled at the end of animateRelease, so
                    // each normal-mode gesture starts with a fresh one.
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(event);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                deltaY = rawY - lastRawY;
                moveDistance = deltaY;
                lastRawY = rawY;
                if (!mIsFree) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(event);
                    // Velocity is in pixels per second; release uses only its magnitude.
                    velocityTracker.computeCurrentVelocity(1000);
                    yVelocity = velocityTracker.getYVelocity();
                    accumulatedDistance += deltaY;
                    // A move that goes above the start is cut so it only undoes the remaining
                    // distance. E.g. accumulated 20, deltaY -30: accumulated becomes -10,
                    // moveDistance = -(-10 + 30) = -20, then accumulated resets to 0.
                    if (accumulatedDistance <= 0) {
                        moveDistance = -(accumulatedDistance - deltaY);
                        accumulatedDistance = 0;
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    // A downward move made once margin minus adLineLength has reached dragLimit
                    // pulls the margin back to dragLimit + adLineLength. E.g. dragLimit 300,
                    // adLineLength 40, topMargin 350: moveDistance = 300 - 310 = -10, so the
                    // margin becomes 340. The test reads the margin before this step is applied.
                    if (deltaY > 0 && dragLimit <= params.topMargin - adLineLength) {
                        moveDistance = dragLimit - (params.topMargin - adLineLength);
                        accumulatedDistance = dragLimit;
                    }
                }

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.topMargin += moveDistance;
                setLayoutParams(params);

                // In free mode moves do not update accumulatedDistance, so the reported value
                // stays the same throughout.
                if (accumulatedDistance <= distanceYLimit && draggerListener != null) {
                    draggerListener.onDistanceChanged(accumulatedDistance);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!mIsFree) {
                    animateRelease();
                } else {
                    isExpanded = true;
                    startResetAnimation(true);
                }
                // Runs after animateRelease has set isExpanded and isRefresh, so the listener gets
                // the outcome of this release; the fall-through into default only breaks.
                notifyDragState(isExpanded);
            default:
                break;
        }

        return true;
    }

    private void animateRelease() {
        int y = ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
        // 当手指快速上滑时
        boolean isUp;
        int finalTargetY;
        int deltaY = this.deltaY;
        // An upward fling needs the last step to be upward and a speed above the system minimum
        // fling velocity; every other release settles downward.
        if (deltaY < 0 && Math.abs(yVelocity) > ViewConfiguration.get(getContext())
                .getScaledMinimumFlingVelocity()) {
            isUp = true;
            isRefresh = false;
            finalTargetY = -accumulatedDistance;
        } else {
            isUp = false;
            isRefresh = canRefresh;
            // A refresh puts the margin at dragLimit + adLineLength; otherwise the offset tops the
            // distance up to dragLimit. E.g. dragLimit 300, accumulated 120 gives an offset of
            // 180.
            finalTargetY = isRefresh ? (dragLimit - (y - adLineLength)) : (dragLimit - accumulatedDistance);
        }

        isExpanded = !isUp;

        if (Logger.DEBUG) {
            Logger.error("AdCardDragger", "isRefresh:" + isRefresh + "; isUp:" + isUp + "; endValue:" + finalTargetY + ";RefreshDistance+"
                + refreshDistance);
        }
        if (isUp) {
            // Keyframes are offsets from y, and the last one lands the margin exactly at
            // adLineLength: y + (-acc + adLineLength - (y - acc)) = adLineLength.
            releaseAnimator = ValueAnimator.ofFloat(0, finalTargetY, finalTargetY + adLineLength
                    - (y - accumulatedDistance));
            releaseAnimator.setDuration(300);
        } else {
            releaseAnimator = ValueAnimator.ofFloat(0, finalTargetY, finalTargetY - refreshDistance);
            if (finalTargetY < 0) {
                releaseAnimator.setDuration(200);
            } else {
                // Longer travel lasts longer: a target of 150 with dragLimit 300 gives 300 +
                // 150*500/300 = 550 ms.
                releaseAnimator.setDuration(300 + finalTargetY * 500 / dragLimit);
            }
        }

        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean hasReachedLimit;
            int lastAnimValue;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a boxed Float, truncated to whole pixels.
                int value = (int) (float) (Float) animation.getAnimatedValue();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                // The margin is set from the fixed start y rather than incremented, so skipped
                // frames do not add up to an error.
                params.topMargin = y + value;
                setLayoutParams(params);

                // Distance is reported until the animation turns at its middle keyframe, or going
                // up until the distance reaches zero. One final
                // value is then sent (distanceYLimit going down, 0 going up) and reporting stops,
                // so the bounce is never reported.
                if (!hasReachedLimit) {
                    if (accumulatedDistance + value <= distanceYLimit) {
                        if (!isUp && lastAnimValue > value) {
                            hasReachedLimit = true;
                            value = distanceYLimit - accumulatedDistance;
                        } else if (isUp && (lastAnimValue < value || accumulatedDistance + value <= 0)) {
                            hasReachedLimit = true;
                            value = -accumulatedDistance;
                        }

                        if (draggerListener != null) {
                            draggerListener.onDistanceChanged(accumulatedDistance + value);
                        }
                    } else {
                        if (draggerListener != null) {
                            draggerListener.onDistanceChanged(distanceYLimit);
                        }
                    }

                }

                lastAnimValue = value;
            }
        });
        releaseAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                isAnimating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // ValueAnimator.cancel also calls onAnimationEnd, so after a cancel
                // onAnimationFinished runs from both callbacks.
                onAnimationFinished(isUp);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onAnimationFinished(isUp);
            }
        });
        releaseAnimator.setInterpolator(new DecelerateInterpolator());
        releaseAnimator.start();

        // 释放velocityTracker
        velocityTracker.recycle();
        velocityTracker = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (releaseAnimator != null) {
            // Canceling stops layout updates on the detached view; the cancel and end callbacks
            // still run at this point.
            releaseAnimator.cancel();
            releaseAnimator = null;
        }

        if (resetAnimator != null) {
            resetAnimator.cancel();
            resetAnimator = null;
        }
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    private void onAnimationFinished(boolean isUp) {
        // Refresh state is reported while isAnimating is still true, before the distance and the
        // flag are reset.
        updateRefreshState(isUp);
        if (isUp) {
            // The distance is set to the rest value matching where the card ended: 0 when
            // collapsed, distanceYLimit when expanded.
            accumulatedDistance = 0;
            StatsReporter.reportValue(getContext(), "ds_acuk", "3", 1);
        } else {
            accumulatedDistance = distanceYLimit;
        }

        isAnimating = false;

        if (draggerListener != null) {
            draggerListener.onDragFinished();
        }
    }

    private void startResetAnimation(final boolean isExpanded) {
        final int y = ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
        int height = getHeight();
        // The end offset -y - height puts the final margin at -height, so the card ends fully
        // above its parent's top edge.
        resetAnimator = ValueAnimator.ofFloat(0F, -y - height);
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) (float) (Float) animation.getAnimatedValue();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.topMargin = y + value;
                setLayoutParams(params);
            }
        });
        resetAnimator.setDuration(300);
        resetAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Whether canceled or finished, an expanded slide-off reports that refresh is
                // possible but not active.
                if (isExpanded && draggerListener != null) {
                    draggerListener.onRefreshStateChanged(true, false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isExpanded && draggerListener != null) {
                    draggerListener.onRefreshStateChanged(true, false);
                }
            }
        });
        resetAnimator.setInterpolator(new AccelerateInterpolator());
        resetAnimator.start();
    }

    private void notifyDragState(boolean isExpanded) {
        if (draggerListener != null) {
            draggerListener.onDragStateChanged(isRefresh, isExpanded);
        }
    }

    /**
     * A collapse (isUp) disables refresh; any other finish enables it for the next release.
     */
    private void updateRefreshState(boolean isUp) {
        canRefresh = true;
        if (isUp) {
            canRefresh = false;
            isRefresh = false;
        }

        if (draggerListener != null) {
            // The listener gets whether refresh is now possible and whether this release was a
            // refresh.
            draggerListener.onRefreshStateChanged(!isUp, isRefresh);
        }
    }

    public void addDistance(int distance) {
        // Changes the distance from outside without clamping it or moving the view; the next move
        // or release starts from the new value.
        accumulatedDistance += distance;
    }

    public int getRefreshDistance() {
        return refreshDistance;
    }

    /**
     * Callbacks come in gesture order: onDragDown at touch down, onDistanceChanged during moves
     * and the release animation, onDragStateChanged at release, then onRefreshStateChanged and
     * onDragFinished when the release animation stops.
     */
    public interface DraggerListener {

        void onDragDown(boolean isRefresh);

        void onDistanceChanged(int distance);

        void onDragStateChanged(boolean refresh, boolean isExpanded);

        void onRefreshStateChanged(boolean canRefresh, boolean refresh);

        void onDragFinished();
    }
}
