/*
 * Small overlay strip at a screen edge or corner that turns a swipe into opening the main slide
 * view. The constructor maps the trigger side to a slide side, converts the gesture thresholds
 * from dp, and sizes the strip through updateLayoutParams. That method also builds the
 * window-manager params that callers read with getWmLayoutParams. onTouchEvent tracks velocity and
 * drift, and a fast or directed move calls LazySwipeApp.enableSlide. A short tap instead removes
 * the trigger views and shows them again 1.5 s later.
 */
package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DisplayUtils;
import com.daldato.lazyswipe.utils.Logger;

import java.lang.reflect.Field;

public class SwipeWindowTriggerView extends LinearLayout {

    private static final String TAG = "SwipeWindowTriggerView";
    /**
     * Sets the strip's size and position, and which drift direction counts as a swipe.
     */
    private EnumTriggerSide triggerSide;
    private WindowManager.LayoutParams wmLayoutParams;
    private VelocityTracker mVelocityTracker;
    private float downX;
    private float downY;
    /**
     * True from ACTION_DOWN until a move opens the main view; ACTION_UP can count the gesture as a
     * tap only while it is still true.
     */
    private boolean tapCandidate;
    private long downTime;
    private float currentX;
    private float currentY;
    /**
     * Pixel thresholds converted from 250, 8 and 6 dp in the constructor; minVelocity is compared
     * with velocities in pixels per second.
     */
    private int minVelocity;
    private int minSwipeDistanceY;
    private int minSwipeDistanceX;
    private SlideSide slideSide = SlideSide.LEFT;
    /**
     * Cached status-bar height. 0 means not read yet, so a failed lookup is retried on the next
     * call.
     */
    private int statusBarHeight;

    public enum EnumTriggerSide {
        EnumTriggerSideLeft,
        EnumTriggerSideLeftBottom,
        EnumTriggerSideLeftAdd,
        EnumTriggerSideRight,
        EnumTriggerSideRightBottom,
        EnumTriggerSideRightAdd
    }

    public SwipeWindowTriggerView(Context context, EnumTriggerSide triggerSide) {
        super(context);
        Logger.debug(TAG, "SwipeWindowTriggerView init");
        minSwipeDistanceX = DisplayUtils.dipToPx(context, 8);
        minSwipeDistanceY = DisplayUtils.dipToPx(context, 6);
        minVelocity = DisplayUtils.dipToPx(context, 250);
        this.triggerSide = triggerSide;
        // Left, LeftAdd and LeftBottom open from the left; the three Right variants open from the
        // right.
        switch (triggerSide) {
            case EnumTriggerSideLeft:
            case EnumTriggerSideLeftAdd:
            case EnumTriggerSideLeftBottom:
                slideSide = SlideSide.LEFT;
                break;
            case EnumTriggerSideRight:
            case EnumTriggerSideRightAdd:
            case EnumTriggerSideRightBottom:
                slideSide = SlideSide.RIGHT;
                break;
            default:
                break;
        }
        final AppUsageManager config = AppUsageManager.getInstance();
        updateLayoutParams(config.getTriggerAreaPercent());
    }

    /**
     * Only computes sizes and rebuilds wmLayoutParams; nothing here applies them to a window that
     * already holds the view.
     */
    public void updateLayoutParams(int triggerAreaPercent) {
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screenHeight = DisplayUtils.getScreenHeight(getContext());

        Resources r = getResources();
        int minWidth = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_min_width);
        int maxWidth = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_max_width);
        int widthRange = maxWidth - minWidth;

        int minHeight = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_min_height);
        int maxHeight = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_max_height);
        int heightRange = maxHeight - minHeight;

        int minLandWidth = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_min_land);
        int maxLandWidth = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_max_land);
        int landRange = maxLandWidth - minLandWidth;

        // Each size moves linearly from its min to its max dimension with the percent, then is
        // truncated. For example, min 10 px and max 30 px at 50 % give 10 + 20 × 50.5 / 100 =
        // 20.1, so 20.
        int triggerWidth = (int) (minWidth + widthRange * (triggerAreaPercent + 0.5f) / 100);
        int triggerHeight = (int) (minHeight + heightRange * (triggerAreaPercent + 0.5f) / 100);
        int bottomTriggerHeight = (int) (minLandWidth + landRange * (triggerAreaPercent + 0.5f) / 100);
        // The Add strip is 30 % of the edge-strip width wide, and 40 % of (side height minus
        // edge-strip width) tall. An edge width of 20 and a side height of 100 give 6 × 32.
        int bottomTriggerWidth = (int) (bottomTriggerHeight * 0.3f);
        int heightBottomTriggerWidth = (int) ((triggerHeight - bottomTriggerHeight) * 0.4f);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Left/Right are vertical side strips (edge width × side height). The Bottom sides are
        // horizontal strips (trigger width × edge width), and the Add sides use the small block
        // computed above.
        if (triggerSide == EnumTriggerSide.EnumTriggerSideLeft || triggerSide == EnumTriggerSide.EnumTriggerSideRight) {
            lp.width = bottomTriggerHeight;
            lp.height = triggerHeight;
        } else if (triggerSide == EnumTriggerSide.EnumTriggerSideLeftBottom || triggerSide == EnumTriggerSide.EnumTriggerSideRightBottom) {
            lp.width = triggerWidth;
            lp.height = bottomTriggerHeight;
        } else if (triggerSide == EnumTriggerSide.EnumTriggerSideLeftAdd || triggerSide == EnumTriggerSide.EnumTriggerSideRightAdd) {
            lp.width = bottomTriggerWidth;
            lp.height = heightBottomTriggerWidth;
        }

        setLayoutParams(lp);

        wmLayoutParams = new WindowManager.LayoutParams();
        // TYPE_TOAST is used from API 23 (M) on, and TYPE_SYSTEM_ALERT below that.
        wmLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmLayoutParams.format = PixelFormat.RGBA_8888;
        // The window never takes key focus, and touches outside it go to the windows behind, so
        // only touches inside the strip reach this view.
        wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Left|top gravity makes x and y offsets from the screen's top-left corner, in pixels.
        wmLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmLayoutParams.width = lp.width;
        wmLayoutParams.height = lp.height;

        // Side strips sit flush in a bottom corner. Bottom strips start one edge-strip width in
        // from the side, right next to the side strip. Add strips share that x and sit above a
        // band of edge-strip height plus the status bar.
        switch (triggerSide) {
            case EnumTriggerSideLeft:
                wmLayoutParams.x = 0;
                wmLayoutParams.y = screenHeight - wmLayoutParams.height;
                break;
            case EnumTriggerSideRight:
                wmLayoutParams.x = screenWidth - lp.width;
                wmLayoutParams.y = screenHeight - lp.height;
                break;
            case EnumTriggerSideLeftBottom:
                wmLayoutParams.x = bottomTriggerHeight;
                wmLayoutParams.y = screenHeight - lp.height;
                break;
            case EnumTriggerSideRightBottom:
                wmLayoutParams.x = screenWidth - bottomTriggerHeight - lp.width;
                wmLayoutParams.y = screenHeight - lp.height;
                break;
            case EnumTriggerSideLeftAdd:
                wmLayoutParams.x = bottomTriggerHeight;
                wmLayoutParams.y = screenHeight - lp.height - bottomTriggerHeight - getStatusBarHeight();
                break;
            case EnumTriggerSideRightAdd:
                wmLayoutParams.x = screenWidth - bottomTriggerHeight - lp.width;
                wmLayoutParams.y = screenHeight - lp.height - bottomTriggerHeight - getStatusBarHeight();
                break;
            default:
                break;
        }
    }


    public WindowManager.LayoutParams getWmLayoutParams() {
        return wmLayoutParams;
    }

    public void setWmLayoutParams(WindowManager.LayoutParams wmLayoutParams) {
        this.wmLayoutParams = wmLayoutParams;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Trigger mode 1 turns the gesture off; returning false leaves the event unconsumed.
        if (AppUsageManager.getInstance().getTriggerMode() == 1) {
            Logger.debug(TAG, "SwipeWindowTriggerView trigger from corner mode is disable");
            return false;
        }
        Logger.debug(TAG, "SwipeWindowTriggerView onTouchEvent");
        // The tracker is obtained on the first event of a gesture and recycled at ACTION_UP, so
        // each gesture starts with fresh velocity data.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tapCandidate = true;
                downTime = System.currentTimeMillis();
                downX = event.getRawX();
                // Raw screen coordinates are used, with Y shifted by the status-bar height. The
                // same shift is applied at every step, so differences stay consistent.
                downY = event.getRawY() - getStatusBarHeight();
                currentX = event.getRawX();
                currentY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE: {
                // A unit of 1000 gives velocities in pixels per second, matching minVelocity.
                mVelocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) mVelocityTracker.getXVelocity();
                int yVelocity = (int) mVelocityTracker.getYVelocity();
                Logger.debug(TAG, "xVelocity = " + xVelocity + " -- yVelocity = " + yVelocity + " -- mMinVelocity = " + minVelocity);
                currentX = event.getRawX();
                currentY = event.getRawY() - getStatusBarHeight();
                switch (triggerSide) {
                    case EnumTriggerSideLeft:
                    case EnumTriggerSideLeftAdd:
                        // A fast horizontal fling in either direction opens the view. So does a
                        // fast vertical move that has also drifted more than 8 dp to the right.
                        if (Math.abs(xVelocity) > minVelocity || (Math.abs(yVelocity) > minVelocity && (currentX - downX) > minSwipeDistanceX)) {
                            tapCandidate = false;
                            openMainView(slideSide);
                        }
                        break;
                    case EnumTriggerSideRight:
                    case EnumTriggerSideRightAdd:
                        // Mirror of the left case: the drift must be leftward, measured as downX
                        // minus currentX.
                        if (Math.abs(xVelocity) > minVelocity || (Math.abs(yVelocity) > minVelocity && (downX - currentX) > minSwipeDistanceX)) {
                            tapCandidate = false;
                            openMainView(slideSide);
                        }
                        break;
                    case EnumTriggerSideLeftBottom:
                        // Bottom strips open on a fast horizontal fling alone, or on a fast
                        // vertical move with more than 6 dp of upward drift.
                        if (Math.abs(xVelocity) > minVelocity || (Math.abs(yVelocity) > minVelocity && (downY - currentY) > minSwipeDistanceY)) {
                            tapCandidate = false;
                            openMainView(slideSide);
                        }
                        break;
                    case EnumTriggerSideRightBottom:
                        if (Math.abs(xVelocity) > minVelocity || (Math.abs(yVelocity) > minVelocity && (downY - currentY) > minSwipeDistanceY)) {
                            tapCandidate = false;
                            openMainView(slideSide);
                        }
                        break;
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                // The tracker is released before the tap test, which only reads positions and
                // time.
                recycleVelocityTracker();
                currentX = event.getRawX();
                currentY = event.getRawY() - getStatusBarHeight();
                int moveDistance = (int) DisplayUtils.distance(downX, downY, currentX, currentY);
                // A tap needs three things: no swipe has fired, movement is within the system
                // touch slop, and the press lasts no longer than the jump-tap timeout. It removes
                // all trigger views and restores them after 1500 ms.
                if (tapCandidate) {
                    if (moveDistance <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        long tapTime = System.currentTimeMillis() - downTime;
                        if (tapTime <= ViewConfiguration.getJumpTapTimeout()) {
                            LazySwipeApp.getInstance().removeTriggerViews();
                            LazySwipeApp.getInstance().postToMainDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LazySwipeApp.getInstance().showTriggerViews(false);
                                }
                            }, 1500);
                        }
                    }
                }
                break;
            }
        }
        // While the gesture mode is on, every event is consumed, so touches on the strip never
        // reach the windows behind it.
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Passes the side fixed in the constructor to LazySwipeApp.enableSlide.
     */
    private void openMainView(SlideSide slideSide) {
        Logger.debug(TAG, "SwipeWindowTriggerView openMainView");
        LazySwipeApp.getInstance().enableSlide(slideSide);
    }

    /**
     * Reads the framework's internal status_bar_height dimen id by reflection and resolves it to
     * pixels. Any exception leaves the result at 0.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            Class<?> c = null;
            Object obj = null;
            Field field = null;
            int x = 0;
            int statusBarHeight = 0;
            try {
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                x = (Integer) field.get(obj);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.statusBarHeight = statusBarHeight;
        }
        return statusBarHeight;
    }
}
