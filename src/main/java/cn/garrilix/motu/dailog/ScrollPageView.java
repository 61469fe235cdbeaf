/*
 * Lays out its children side by side and pages between them horizontally with drags and flings.
 * onMeasure measures every child with the given width and scrolls to currentScreen. onTouchEvent
 * drags the content and on release picks the next, previous or nearest page. scrollToScreen starts
 * a Scroller animation that computeScroll advances each frame, and currentScreen holds the page
 * index scrollToScreen last moved to.
 */
package cn.garrilix.motu.dailog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollPageView extends ViewGroup {
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    private int currentScreen;
    private int defaultScreen = 0;
    private float mLastMotionX;

    private int downX = 0;
    private int downY = 0;
    private long lastDownTime = 0;

    /**
     * A press shorter than this, in milliseconds, may count as a tap on release.
     */
    private final long TIME = 300;

    /**
     * Largest movement, in pixels on each axis, that still counts as a tap.
     */
    private final int touchSlop = 50;

    /**
     * While true, moves stop updating mLastMotionX, so each move event scrolls again by the whole
     * distance from the last unlocked position. It is cleared on release.
     */
    public boolean scrollLocked = false;

    private PageChangedListener pageListener;

    public interface PageChangedListener {
        void onPageChanged(int pageIndex);
    }

    public ScrollPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ScrollPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Only stores the index; the content moves there at the next measure.
     */
    public void setCurrentScren(int currentScreen) {
        this.currentScreen = currentScreen;
    }

    private void init(Context context) {
        currentScreen = defaultScreen;
        mScroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only when the size or position changed. GONE children take no space,
        // and the next child starts where the last visible one ended.
        if (changed) {
            int childLeft = 0 - currentScreen;
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View childView = getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    final int childWidth = childView.getMeasuredWidth();
                    childView.layout(childLeft, 0,
                            childLeft + childWidth, childView.getMeasuredHeight());
                    childLeft += childWidth;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets the parent's own specs, so each page can be as wide as the view.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Keeps the visible page on currentScreen after a measure; for example, page 2 at width
        // 1080 sits at scrollX 2160.
        scrollTo(currentScreen * width, 0);
    }

    public void computeScroll() {
        // Returns true while the animation runs, and postInvalidate asks for another frame so this
        // is called again until it ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only the first down of a gesture creates a tracker and records into it; the
                // tracker is recycled on release.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                }

                // A new touch stops a running page animation where it is.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }

                // Remember where the motion event started
                mLastMotionX = x;
                lastDownTime = System.currentTimeMillis();
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward later pages.
                int deltaX = (int) (mLastMotionX - x);
                boolean canScroll = canScrollBy(deltaX);
                if (canScroll) {
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                    if (!scrollLocked) {
                        mLastMotionX = x;
                    }
                    scrollBy(deltaX, 0);
                }
                break;

            case MotionEvent.ACTION_UP:

                int velocityX = 0;
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    // The unit is 500 ms, so the 500 thresholds below mean 500 pixels per half
                    // second. A positive velocity is a rightward fling, which goes back one page.
                    mVelocityTracker.computeCurrentVelocity(500);
                    velocityX = (int) mVelocityTracker.getXVelocity();
                }

                if (velocityX > 500 && currentScreen > 0) {
                    // Fling enough to move left
                    scrollToScreen(currentScreen - 1, false);
                } else if (velocityX < -500
                        && currentScreen < getChildCount() - 1) {
                    // Fling enough to move right
                    scrollToScreen(currentScreen + 1, false);
                } else {
                    // A slow release settles on the nearest page. If the press was also short and
                    // stayed within touchSlop on both axes, it is treated as a tap and false is
                    // returned.
                    snapToDestination();
                    if (System.currentTimeMillis() - lastDownTime < TIME
                            && Math.abs(downX - ev.getX()) < touchSlop && Math.abs(downY - ev.getY()) < touchSlop) {
                        return false;
                    }
                }

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                scrollLocked = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Refuses moves past either end. At scrollX 0 a rightward drag (deltaX < 0) is refused, and
     * with 3 children at width 1080 a leftward drag at scrollX 2160 is refused.
     */
    private boolean canScrollBy(int deltaX) {
        if (getScrollX() <= 0 && deltaX < 0 || getScrollX() >= (getChildCount() - 1) * getWidth() && deltaX > 0) {
            return false;
        } else {
            return true;
        }

    }

    public void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds to the nearest page. At width 1080, scrollX 1700 gives (1700 + 540) / 1080 = 2,
        // while 1500 gives 1.
        final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        scrollToScreen(destScreen, true);
    }

    public void scrollToScreen(int whichScreen, boolean fromRight) {

        // Clamps to a valid index. When the view is already at that page's offset, nothing happens
        // and currentScreen is left as it was.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        if (getScrollX() != (whichScreen * getWidth())) {
            final int delta = whichScreen * getWidth() - getScrollX();
            // The duration in milliseconds equals the pixel distance, so a full 1080-pixel page
            // takes 1080 ms.
            mScroller.startScroll(getScrollX(), 0, delta, 0,
                    Math.abs(delta));
            currentScreen = whichScreen;
            invalidate();

            // The listener is told only when a scroll actually starts.
            if (pageListener != null) {
                pageListener.onPageChanged(currentScreen);
            }

        }
    }


}
