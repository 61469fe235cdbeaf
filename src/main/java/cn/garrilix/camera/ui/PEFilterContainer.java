/*
 * Horizontal scroller for the live filter bar that slides the bar vertically in and out and
 * scrolls a chosen item to the centre of the screen. showFilters and hideFilters set the hidden
 * flag and the parent's visibility, optionally through 300 ms translationY animators that move it
 * 110 dp. The hide animator's end listener hides the parent only if hidden is still set.
 * setupViews must run after the children exist and before scrollToIndex or the animation listeners
 * are needed, and it also re-centres defaultIndex after each layout change.
 */
package cn.garrilix.camera.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.garrilix.lib.utils.DensityUtils;

import com.photo.beautycamera.R;

/**
 * 实时滤镜选择栏的容器
 */
public class PEFilterContainer extends HorizontalScrollView {

    private String TAG = "PEFilterContainer";
    /**
     * Orientation last used for scrolling; scrollToIndex compares it with the new one to choose
     * the item width.
     */
    private boolean portrait = true; //当前方向是否竖屏
    private boolean portraitDefault = true;
    /**
     * -1 stops the layout listener from re-centring; scrollToIndex overwrites this with each index
     * it scrolls to.
     */
    private int defaultIndex = 1;       //默认项index
    private boolean hidden = false; //是否已经隐藏

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * False between the start and end of either animator.
     */
    private boolean animationDone = true;  //动画是否已结束

    private LinearLayout liveFilterLayout;

    public PEFilterContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimators();
    }

    public boolean isAnimationDone() {
        return animationDone;
    }

    public PEFilterContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PEFilterContainer(Context context) {
        this(context, null);
    }

    public void setupViews() {
        // Each call adds another listener to both animators and to the filter layout.
        liveFilterLayout = (LinearLayout) findViewById(R.id.llyt_livefilters);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationDone = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationDone = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationDone = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationDone = true;
                // The parent is hidden only when the slide-out ends, so the motion stays visible.
                // A show that cancelled the slide-out has cleared hidden, and the bar stays.
                if (hidden) {
                    setParentVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // addOnLayoutChangeListener exists from Honeycomb on; below that, layout changes do not
        // re-centre the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            liveFilterLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a real change of bounds re-centres, using the current portrait value
                    // for both the old and the new orientation.
                    boolean changed = (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom);
                    if (changed && -1 != defaultIndex) {
                        scrollToIndex(defaultIndex, portrait);
                    }
                }
            });
        }
    }

    private void initAnimators() {
        // The slide distance: the hidden bar sits 110 dp lower, and the shown bar sits at 0.
        final float transY = DensityUtils.dpToPx(110f);
        showAnimator = ObjectAnimator.ofFloat(this, "translationY", transY, 0);
        hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, transY);
        hideAnimator.setDuration(300);
        showAnimator.setDuration(300);
    }

    private void setParentVisibility(int visibility) {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            ((View) parent).setVisibility(visibility);
        }
    }

    private int getParentVisibility() {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            return ((View) parent).getVisibility();
        }

        // Without a View parent the bar counts as gone, so isShown returns false.
        return View.GONE;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {

        } else if (MotionEvent.ACTION_UP == ev.getAction()) {

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isShown() {
        // Reports visible only when the bar is not marked hidden and its parent is VISIBLE.
        return !hidden && (getParentVisibility() == View.VISIBLE);
    }

    public void hideFilters(boolean animate) {
        // Set before the animator starts so its end listener sees that the bar is still meant to
        // be hidden.
        hidden = true;
        if (animate) {
            hideAnimator.start();
        } else {
            // Without animation, the translation is left unchanged and the parent hides at once.
            setParentVisibility(View.GONE);
        }
    }


    public void showFilters(boolean animate) {
        hidden = false;
        // A slide-out still running is stopped, so that it neither hides the bar at its end nor
        // leaves it moved down.
        hideAnimator.cancel();

        if (animate) {
            // The parent becomes visible first so the slide-in can be seen.
            setParentVisibility(View.VISIBLE);
            showAnimator.start();
        } else {
            setParentVisibility(View.VISIBLE);
            // Resets any offset that a completed slide-out left behind.
            setTranslationY(0);
        }
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void scrollToIndex(int index, boolean portrait) {
        int length = liveFilterLayout.getChildCount();

        if (index < 0 || index >= length) {
            return;
        }

        // The target item's measured width stands for every item; 0 means it is not measured yet,
        // so nothing scrolls.
        int itemWidth = liveFilterLayout.getChildAt(index).getMeasuredWidth();
        if (0 == itemWidth) {
            return;
        }

        int padding = DensityUtils.dpToPx(8);
        itemWidth = itemWidth + padding * 2;
        // Adds another 16 dp of padding unless the old and new orientations are both portrait.
        // Example: a 100 px item with 8 dp = 16 px gives 132 px in portrait and 164 px otherwise.
        if ((this.portrait && !portrait) || !this.portrait) {
            itemWidth = itemWidth + padding * 2;
        }

        int itemStart = padding + index * itemWidth;
        // Example in portrait for index 2, screen width 1080 and scroll 0: itemStart is 16 + 264 =
        // 280 and the centre is 346, so the bar scrolls by -194. The item is centred on the screen
        // width, not the view width.
        int scrollByX = itemStart + itemWidth / 2 - (DensityUtils.screenWidth / 2 + getScrollX());

        smoothScrollBy(scrollByX, 0);
        // Stored after the calculation so the next call compares against the orientation used now,
        // and layout changes re-centre on this index.
        this.portrait = portrait;
        defaultIndex = index;
    }

    public LinearLayout getLinearLayout() {
        return liveFilterLayout;
    }
}
