/*
 * Turns a view's raw touch stream into a horizontal swipe by sliding the view through its left and
 * right margins, and reports progress and the final direction to a SwipeListener. The owning view
 * feeds it down, move and up events in that order. canSwipe captures the width, touch slop,
 * threshold and original margins once, then caches its answer for later calls. On each down it
 * looks up the ad card type inside the view, which sets the bottom margin, whether the view may
 * move sideways and how far a swipe must go to count. Up restores the margins and clears the
 * per-gesture state.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.daldato.lockscreen.ad.extra.BaseCardView;
import com.daldato.lockscreen.util.DebugLog;
import com.daldato.lockscreen.util.LockScreenSupport;
import com.daldato.lockscreen.R;

public class DrawerTouchHelper {

    private static boolean DEBUG = DebugLog.DEBUG;
    private static String TAG = "DrawerViewHelper";

    /**
     * Fraction of the view width a horizontal drag must exceed to count as a swipe; a 1000px wide
     * view gets a 300px threshold. It is public and static, so a change applies to every helper
     * whose canSwipe has not yet succeeded.
     */
    public static float            SWIPE_RATIO         = 0.3f;

    private View mTargetView;

    /**
     * Same object as the target view's layout params; margins are written into it and pushed back
     * with setLayoutParams.
     */
    ViewGroup.MarginLayoutParams layoutParams;

    /**
     * Raw screen coordinates of the last down event; moves are measured as down minus current, so
     * a positive offset means the finger went left or up.
     */
    private int downX = 0;

    private int downY = 0;

    private int mTouchSlop;

    private int targetWidth;

    private int originalLeftMargin;

    private int originalRightMargin;

    private int bottomMargin;

    /**
     * Most recent horizontal offset, read by onUp to decide the swipe direction.
     */
    private int lastOffset = 0;

    private int swipeThreshold;

    /**
     * Set once the finger leaves the slop square; horizontal then stays fixed until reset.
     */
    private boolean gestureDetermined = false;

    private boolean horizontal = false;

    private boolean initialized = false;

    private boolean enabled = false;

    private SwipeListener listener;//事件回调

    private boolean  mCanHorizontalScroll;//卡片是否允许横向滑动

    private String adType;//广告的类型

    private ViewGroup adContainer;//广告的容器，有些时候广告会动态变化

    public interface SwipeListener {

        void onSwipeLeft();

        void onSwipeRight();

        void onSwipeProgress(float progress);

        void onSwipeReset();

    }

    public DrawerTouchHelper(View target) {
        mTargetView = target;
    }

    /**
     * The first successful call initializes the helper, and later calls return the cached answer.
     * A zero width returns false without marking it initialized, so the next call tries again
     * after layout. A null target, or layout params that are not MarginLayoutParams, turn swiping
     * off for good. Width, threshold and margins are not recomputed if the view later changes
     * size.
     */
    public boolean canSwipe() {
        if (initialized) {
            return enabled;
        }

        if (mTargetView == null) {
            initialized = true;
            enabled = false;
            return false;
        }

        ViewGroup.LayoutParams lp = mTargetView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams)lp;
            targetWidth = mTargetView.getWidth();
            if (targetWidth == 0) {
                enabled = false;
                return false;
            }

            swipeThreshold = (int)(targetWidth * SWIPE_RATIO);

            Context context = mTargetView.getContext();
            ViewConfiguration vc = ViewConfiguration.get(context);
            mTouchSlop = vc.getScaledTouchSlop();

            originalLeftMargin = layoutParams.leftMargin;
            originalRightMargin = layoutParams.rightMargin;

            updateBottomMargin(context);

            initialized = true;
            enabled = true;
            return true;
        }

        initialized = true;
        enabled = false;
        return false;
    }

    /**
     * Uses the "mopubb" dimension when that is the current ad type and the general one otherwise,
     * and applies it at once; layoutParams must already be set by canSwipe.
     */
    private void updateBottomMargin(Context context) {
        if ("mopubb".equals(adType)) {
            bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.lock_screen_ads_mopubb_area_margin_bottom_max);
        } else {
            bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.lock_screen_ads_area_margin_bottom_max);
        }
        layoutParams.bottomMargin = bottomMargin;
        mTargetView.setLayoutParams(layoutParams);
    }

    private boolean ensureEnabled() {
        return canSwipe();
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * ACTION_DOWN事件处理
     */
    public boolean onDown(MotionEvent ev) {
        if (ensureEnabled()) {
            downX = (int) ev.getRawX();
            downY = (int) ev.getRawY();

            //找到当前的广告类型
            adType = findAdType();
            // Strategy for the current ad type; values 3, 4 and 5 turn off sideways movement
            // below.
            int adStratety = LockScreenSupport.getAdStrategy(mTargetView.getContext(),adType);

            updateBottomMargin(mTargetView.getContext());

            if (adContainer != null) {
                // Replaces any listener an earlier press set on the container, so a card added
                // later re-reads the type and the bottom margin.
                adContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        adType = findAdType();
                        if (DebugLog.DEBUG) {
                            DebugLog.error(TAG,"onChild View add type == " + adType);
                        }
                        updateBottomMargin(mTargetView.getContext());
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {

                    }
                });
            }

            //确定广告是否允许横向滑动
            mCanHorizontalScroll = (adStratety !=3 && adStratety != 4 && adStratety != 5 && !("admob".equals(adType)));

            if (DebugLog.DEBUG) {
                DebugLog.error(TAG,"handleTouchEventDown adStratety : " + adStratety +" - adViewType : "
                        + adType + " - mCanHorizontalScroll : " + mCanHorizontalScroll);
            }
        }
        // Always false, so the down event is never intercepted and children still receive it.
        return false;
    }

    /**
     * ACTION_MOVE事件处理
     */
    public boolean onMove(MotionEvent ev) {
        if (ensureEnabled()) {
            int xOffset = (int) (downX - ev.getRawX());
            int yOffset = (int) (downY - ev.getRawY());

            // The direction is chosen once: when either offset reaches the slop, the larger
            // magnitude wins and a tie counts as vertical. With slop 16, offsets x=20, y=5 give
            // horizontal, and x=10, y=10 stays undecided.
            if (!gestureDetermined) {
                boolean withinXSlop = isWithinSlop(xOffset);
                boolean withinYSlop = isWithinSlop(yOffset);
                if (!withinXSlop || !withinYSlop) {
                    gestureDetermined = true;
                    if (Math.abs(xOffset) > Math.abs(yOffset)) {
                        horizontal = true;
                    }
                }
            }

            if (gestureDetermined) {
                if (horizontal) {
                    // Recorded even when the view may not move, so onUp still reports a swipe to
                    // the listener.
                    lastOffset = xOffset;

                    if (mCanHorizontalScroll) {
                        applyOffset(xOffset);

                        if (listener != null) {
                            // Progress is offset over threshold, clamped to plus or minus 1. With
                            // threshold 300, an offset of 150 gives 0.5, -150 gives -0.5 and 400
                            // gives 1.0.
                            float progress = Math.abs(xOffset) >= swipeThreshold ? (xOffset > 0 ? 1.0f : -1.0f)
                                    : ((float)xOffset/swipeThreshold);
                            listener.onSwipeProgress(progress);
                        }
                    }
                }
            }
        }
        // Always false, so moves are not intercepted here; only onUp can claim the gesture.
        return false;
    }

    /**
     * A positive offset moves the view left by that amount. Original margins of 20 and an offset
     * of 50 give a left margin of -30 and a right margin of 70.
     */
    private void applyOffset(int xOffset) {
        layoutParams.leftMargin = originalLeftMargin - xOffset;
        layoutParams.rightMargin = originalRightMargin + xOffset;
        mTargetView.setLayoutParams(layoutParams);
    }

    /**
     * ACTION_UP事件处理
     */
    public boolean onUp(MotionEvent ev) {
        // Captured before reset clears gestureDetermined, so the return value still shows whether
        // this gesture was decided.
        boolean check = gestureDetermined;
        if (ensureEnabled()) {
            if (gestureDetermined) {
                if (horizontal) {
                    int adStratety = LockScreenSupport.getAdStrategy(mTargetView.getContext(),adType);
                    // Strategy 3 needs only the touch slop to count as a swipe; other strategies
                    // need the full threshold, e.g. 300px on a 1000px view.
                    int slop = (adStratety == 3) ? mTouchSlop : swipeThreshold;

                    if ((Math.abs(lastOffset) > slop)) {
                        // A positive value means the finger ended left of the down point.
                        if (lastOffset > 0) {
                            if (listener != null) {
                                listener.onSwipeLeft();
                            }
                        } else {
                            if (listener != null) {
                                listener.onSwipeRight();
                            }
                        }
                    }
                    // Margins return to the originals after any horizontal gesture, past the
                    // threshold or not, and the listener gets onSwipeReset.
                    restoreMargins();
                }
            }
            // Per-gesture state is cleared only when the helper is enabled.
            reset();
        }

        //Admob广告不拦截事件，交给广告View处理
        return check && !("admob".equals(adType));
    }

    private void restoreMargins() {
        layoutParams.leftMargin = originalLeftMargin;
        layoutParams.rightMargin = originalRightMargin;
        mTargetView.setLayoutParams(layoutParams);

        if (listener != null) {
            listener.onSwipeReset();
        }
    }


    public boolean isSwipeEnabledForView() {
        return ensureEnabled();
    }

    private void reset() {
        downX = 0;
        downY = 0;
        lastOffset = 0;
        gestureDetermined = false;
        horizontal = false;
    }

    /**
     * Strict comparison: an offset equal to the slop already counts as outside it.
     */
    private boolean isWithinSlop(int distance) {
        return Math.abs(distance) < mTouchSlop;
    }

    /**
     * Searches only the target's direct children for an AdLinearLayout, stores it as adContainer,
     * and returns the source type of its first BaseCardView child. Returns null when none is
     * found, and adContainer then keeps any earlier value.
     */
    private String findAdType() {
        if (mTargetView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)mTargetView;

            int count = vg.getChildCount();

            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                if (child != null && child instanceof AdLinearLayout) {
                    AdLinearLayout ll = (AdLinearLayout)child;

                    adContainer = ll;
                    int len = ll.getChildCount();

                    for (int j = 0; j < len; j++) {
                        View v = ll.getChildAt(j);
                        if (v != null && v instanceof BaseCardView) {
                            BaseCardView card = (BaseCardView)v;
                            return card.getSourceType();
                        }
                    }
                }
            }
        }

        return null;
    }

}
