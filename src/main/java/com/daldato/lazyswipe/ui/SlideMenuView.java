/*
 * Shows three curved app grids fanned around the bottom corner on the active side, and turns a
 * finger's circular drag into a rotation that brings the previous or next grid into view. Touch
 * positions become angles measured from that corner. Move events rotate all grids by the change in
 * angle, and release snaps them to 0 or ±90 degrees through one animator. That animator, the
 * instruct view's indicator and the favorite grid's edit and remove callbacks share isRotating,
 * currentIndex, targetIndex, slideDirection and the gridViews ring. Grids and adapters are bound
 * in onFinishInflate before listeners are attached, and onSizeChanged places the rotation pivots
 * once the size is known.
 */
package com.daldato.lazyswipe.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ValueAnimator;
import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.adapter.GridAdapter;
import com.daldato.lazyswipe.provider.FavoriteItemSource;
import com.daldato.lazyswipe.provider.GridItemSource;
import com.daldato.lazyswipe.provider.RecentItemSource;
import com.daldato.lazyswipe.provider.ToolsItemSource;
import com.daldato.lazyswipe.item.BaseItem;
import com.daldato.lazyswipe.item.ContentItem;
import com.daldato.lazyswipe.item.FavoriteAddItem;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DeviceUtils;
import com.daldato.lazyswipe.utils.DisplayUtils;
import com.daldato.lazyswipe.utils.StatsReporter;
import com.daldato.lazyswipe.utils.UsageTracker;

import java.util.List;

@SuppressLint("NewApi")
public class SlideMenuView extends FrameLayout {
    private AppUsageManager appUsageManager;
    private DragCurveGridView currentGridView;
    private DragCurveGridView recentGridView, favoriteGridView, toolsGridView;
    /**
     * Ring order of the grids: index 1 is the favorite grid on both sides, while indexes 0 and 2
     * swap when setSlideSide picks RIGHT.
     */
    private DragCurveGridView[] gridViews = new DragCurveGridView[3];
    private GridItemSource recentItemSource;
    private GridItemSource favoriteItemSource;
    private GridItemSource toolsItemSource;
    /**
     * Item sources and adapters keep the order set in bindGridViews (recent, favorite, tools) and
     * setSlideSide does not reorder them, so on the right side gridAdapters[i] need not belong to
     * gridViews[i].
     */
    private GridItemSource[] gridItemSources = new GridItemSource[3];
    private GridAdapter[] gridAdapters = new GridAdapter[3];
    private SlideInstructView instructView;
    private View instructCloseLayout;
    private float touchX;
    private float touchY;
    private int screenWidth;
    private int screenHeight;
    /**
     * Angle at the previous move event; 0 marks "not yet seeded", which makes the next ACTION_MOVE
     * seed both angles.
     */
    private float touchAngle;
    /**
     * Last positive angle from computeTouchAngle, returned in place of any zero, negative or NaN
     * result.
     */
    private float lastValidAngle;
    /**
     * Angle where the current drag began; the current angle minus this value is the drag offset in
     * degrees.
     */
    private float startTouchAngle;
    /**
     * currentIndex is the ring position of the current grid; targetIndex is where it moves once
     * the running rotation ends.
     */
    private int currentIndex, targetIndex;
    private float downX;
    private float downY;
    private SlideSide slideSide = SlideSide.LEFT;
    private int interceptDownY;
    private int touchSlop;
    /**
     * Set by snapToNearestSlot and read by animateRotation's start callback to time the indicator
     * animation.
     */
    private long animDuration;
    private boolean rippleEnabled;
    /**
     * Last drop flag from the remove-region callback; it starts true so that remove mode is off
     * until a drag begins.
     */
    private boolean dropped = true;
    // 10: rotate to the previous grid, 11: rotate to the next grid, 12: stay on the current grid
    private int slideDirection = 12;
    private Context mContext;
    /**
     * True from the start of a rotation animation until it ends or is cancelled; while set,
     * touches and indicator toggles are refused.
     */
    private boolean isRotating;
    private boolean isInstructAnimating;
    private int width;
    private int height;
    /**
     * Radii of the two rings drawn in dispatchDraw, set in onSizeChanged.
     */
    private int outerRadius;
    private int innerRadius;
    private Paint arcPaint;
    private int instructViewHeight;
    /**
     * Scales both ring radii; it is 1 normally and falls to 0 during the exit animation.
     */
    private float alphaScale = 1.0f;
    private int strokeWidth;
    private int ringWidth;
    private DrawFilter drawFilter;
    /**
     * Minimum travel in pixels, on both axes, for a short release to count as a dismiss flick
     * toward the corner.
     */
    private int moveThreshold;
    private BaseItem addAppItem;
    /**
     * Corner of the close layout: gestures that start past these bounds are not handled by
     * onTouchEvent; 0 means not yet measured.
     */
    private int closeBoundaryX;
    private int closeBoundaryY;
    private GridViewListener gridViewListener;
    private LazySwipeApp.MenuItemClickListener swipeMenuItemListener;
    /**
     * Hides the slide when system dialogs close because of the home key or the recent-apps key;
     * any other reason is ignored. Registered in onAttachedToWindow and unregistered in
     * onDetachedFromWindow.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (homeKeyValue.equals(reason)) {
                    LazySwipeApp.getInstance().disableSlide(true);
                } else if (recentAppsValue.equals(reason)) {
                    LazySwipeApp.getInstance().disableSlide(true);
                }
            }
        }
    };

    public SlideMenuView(Context context) {
        super(context);
        init(context);
    }

    public SlideMenuView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Sets up pixel sizes and the ring paint; the screen size may be recomputed later in
     * computeTouchAngle if it reads 0 here.
     */
    private void init(Context context) {
        mContext = context;
        appUsageManager = AppUsageManager.getInstance();
        inflate(context, AppResources.layout.slide_menu_view_layout, this);
        // Vertical travel a move needs before onInterceptTouchEvent takes the gesture from the
        // grids.
        touchSlop = DisplayUtils.dipToPx(context, 5);
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        moveThreshold = DisplayUtils.dipToPx(mContext, 5);

        // Height of the instruct view, from which both ring radii are derived.
        instructViewHeight = getResources().getDimensionPixelSize(AppResources.dimen.duswipe_slide_menu_view_height);

        addAppItem = new FavoriteAddItem(mContext);

        // Applied to the canvas in dispatchDraw so the rings and bitmaps are drawn with
        // antialiasing and bitmap filtering.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        ringWidth = getResources().getDimensionPixelSize(AppResources.dimen.duswipe_drag_curve_ring_width);
        strokeWidth = DisplayUtils.dipToPx(context, 1);
        initPaint();
    }

    private void initPaint() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(0xFF4398B3);
        // Rings start fully transparent; startIntroAnimation raises the alpha to 255.
        arcPaint.setAlpha(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Grids and adapters must exist before setupListeners, which uses gridAdapters[1],
        // favoriteGridView and instructView.
        bindGridViews();
        setupListeners();
    }

    private void bindGridViews() {
        instructView = (SlideInstructView) findViewById(AppResources.id.slide_instruct_view);
        // Hardware layers keep the rotation and scale animations from redrawing each view's
        // content on every frame.
        instructView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        instructCloseLayout = instructView.findViewById(AppResources.id.instruct_close_layout);

        recentGridView = (DragCurveGridView) findViewById(AppResources.id.recent_curve_grid_view);
        favoriteGridView = (DragCurveGridView) findViewById(AppResources.id.favorite_curve_grid_view);

        toolsGridView = (DragCurveGridView) findViewById(AppResources.id.tools_curve_grid_view);

        recentGridView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        favoriteGridView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        toolsGridView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        toolsItemSource = new ToolsItemSource();
        favoriteItemSource = new FavoriteItemSource();
        recentItemSource = new RecentItemSource();

        gridViews[0] = recentGridView;
        gridViews[1] = favoriteGridView;
        gridViews[2] = toolsGridView;

        gridItemSources[0] = recentItemSource;
        gridItemSources[1] = favoriteItemSource;
        gridItemSources[2] = toolsItemSource;

        // The favorite grid starts as current; it sits at index 1 in both ring orders.
        setCurrentDragView(favoriteGridView);
        currentIndex = indexOfGridView(currentGridView);
        targetIndex = currentIndex;
        instructView.highlightItem(currentIndex);

        // Current grid at 0 degrees, its previous neighbor at -90 and its next neighbor at +90.
        alignGridView(currentGridView, 12);
        for (int i = 0; i < gridViews.length; i++) {
            DragCurveGridView dragCurveGridView = gridViews[i];
            // Rotation pivot at the bottom-left corner; height may still be 0 here, and
            // updateLayoutForSide sets the pivot again once the size is known.
            com.nineoldandroids.view.ViewHelper.setPivotX(dragCurveGridView, 0);
            com.nineoldandroids.view.ViewHelper.setPivotY(dragCurveGridView, height);

            List<ContentItem> data = gridItemSources[i].getItems();
            // The favorite grid gets the add tile only while it has fewer than 9 entries: 8
            // favorites give 9 tiles, 9 favorites give no tile.
            if (i == 1 && data.size() < 9) {
                data.add(addAppItem);
            }
            gridAdapters[i] = new GridAdapter(mContext, data);

            gridViews[i].setAdapter(gridAdapters[i]);
            // Each listener keeps the adapter index i, not the grid's ring position.
            gridViews[i].setOnItemClickListener(new GridItemClickListener(i));

        }
    }

    public void setSpecificGridViewListener(GridViewListener listener) {
        this.gridViewListener = listener;
    }

    private void setupListeners() {
        // Tapping an indicator entry rotates to that grid; canSelectionChange refuses the tap
        // while a rotation runs.
        instructView.setOnToggleListener(new SlideInstructView.InstructViewToggleListener() {
            @Override
            public void onSelectionChanged(int currentIndex, int nextIndex) {
                toggleRotation(currentIndex, nextIndex);
            }

            @Override
            public boolean canSelectionChange() {
                return !isRotating;
            }

            // The first argument is the selection's current index, which directionFor treats as
            // the start: the next grid rotates the view -90 degrees, the previous grid +90, and
            // the same grid 0. The animation always starts from 0 and lasts 270 ms, so the grids
            // are assumed to be at rest when it begins.
            private void toggleRotation(int nextIndex, int currentIndex) {
                if (!isRotating) {
                    float rotation = 0;
                    int direction = SlideMenuView.this.directionFor(nextIndex, currentIndex);
                    slideDirection = direction;
                    switch (direction) {
                        case 11:
                            rotation = -90;
                            break;
                        case 10:
                            rotation = 90;
                            break;
                        case 12:
                            rotation = 0;
                            break;
                        default:
                            rotation = 90;
                            break;

                    }
                    animateRotation(0, rotation, slideDirection, 270);
                }
            }
        });

        // Deletion in the favorite adapter is allowed only while the favorite grid is in edit
        // mode.
        gridAdapters[1].setAppAdapter(new GridAdapter.GridAdapterListener() {
            @Override
            public boolean isDeletable() {
                return favoriteGridView.isEditing();
            }


            @Override
            public void onDelete(int pos) {
                String key = (String) ((ContentItem) gridAdapters[1].getItems().get(pos)).getKey();
                // Entries whose key ends with this suffix are never removed here.
                if (!key.endsWith("favorite_app_add")) {
                    AppUsageManager.getInstance().removeFavoriteApp(key);
                    gridAdapters[1].remove(pos);
                    List<Object> dataList = gridAdapters[1].getItems();
                    int size = dataList.size();
                    // Restores the add tile after a removal: an empty list gets the tile alone,
                    // and a list below 9 gets it appended only if its last entry is not a
                    // BaseItem. For example, deleting one of 9 favorites leaves 8 plain entries,
                    // so the tile is added; if the tile is already last, nothing is added.
                    if (size < 1) {
                        gridAdapters[1].add(addAppItem);
                    } else if (size < 9) {
                        Object item = dataList.get(size - 1);
                        if (!(item instanceof BaseItem)) {
                            gridAdapters[1].add(addAppItem);
                        }
                    }
                }
            }

        });

        favoriteGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ContentItem contentItem = (ContentItem) gridAdapters[1].getItems().get(position);
                // Long presses on BaseItem entries are consumed without starting a drag.
                if (contentItem instanceof BaseItem) {
                    return true;
                }

                favoriteGridView.beginDrag(position);
                StatsReporter.reportValue(mContext, "ds_smbc", "ds_smee", 1);
                return true;
            }

        });

        favoriteGridView.setSteadyEvent(new DragCurveGridView.SteadyEventListener() {

            @Override
            public boolean isPositionLocked(int pos) {
                // Positions outside the list are never locked.
                List<Object> dataList = gridAdapters[1].getItems();
                if (pos >= 0 && pos < dataList.size()) {
                    ContentItem item = (ContentItem) dataList.get(pos);
                    // Fixed items (the add tile) stay in place.
                    if (item.isFixed()) {
                        return true;
                    }

                }
                return false;
            }

        });

        favoriteGridView.setOnRemoveRegionListener(new DragCurveGridView.RemoveRegionListener() {
            @Override
            public void onRemoveRegion(boolean inRegion, boolean drop) {
                // The dragged item is removed only when it is dropped inside the remove region.
                if (inRegion && drop) {
                    favoriteGridView.performRemove();
                }

                // The remove area is shown while dragging and hidden on drop, only when that state
                // actually flips.
                if (dropped != drop) {
                    dropped = drop;
                    instructView.setRemoveMode(!dropped);
                }

                // The ripple and pressed trash icon show only while the item hovers inside the
                // region and is not yet dropped; the icon matches the slide side and changes only
                // when the ripple state flips.
                boolean rippleEnable = inRegion && !drop;
                if (rippleEnabled != rippleEnable) {
                    instructView.setRippleEnable(rippleEnable);
                    if (rippleEnable) {
                        switch (slideSide) {
                            case LEFT:
                                instructView.setRemoveDrawable(AppResources.drawable.icon_trash_left_pressd);
                                break;
                            case RIGHT:
                                instructView.setRemoveDrawable(AppResources.drawable.icon_trash_right_pressd);
                                break;
                            default:
                                break;
                        }
                    } else {
                        instructView.setRemoveDrawable(AppResources.drawable.icon_trash_normal);
                    }
                    rippleEnabled = rippleEnable;
                }
            }
        });
    }

    /**
     * Puts the given grid at 0 degrees and both neighbors at ±90.
     */
    private void alignGridView(DragCurveGridView dragCurveGridView, int state) {
        applyGridRotation(dragCurveGridView, 0, state);
    }

    /**
     * Rotates the given grid to degree and keeps neighbors 90 degrees away, wrapping around the
     * ring: direction 10 moves only the previous grid to degree - 90, 11 moves only the next grid
     * to degree + 90, and 12 moves both. For example, during a next rotation degree goes 0 to -90,
     * so the next grid goes from +90 to 0 and becomes centered. Other direction values rotate only
     * the given grid.
     */
    private void applyGridRotation(DragCurveGridView dragCurveGridView, float degree, int direction) {
        if (null != dragCurveGridView) {
            dragCurveGridView.setRotation(degree);

            int currentIndex = indexOfGridView(dragCurveGridView);

            int preIndex = 0, nextIndex = 0;
            switch (direction) {

                case 10:

                    preIndex = (currentIndex - 1 < 0 ? gridViews.length - 1 : currentIndex - 1);
                    float leftRotation = degree - 90.0f;
                    gridViews[preIndex].setRotation(leftRotation);
                    break;
                case 11:

                    nextIndex = (currentIndex + 1 <= gridViews.length - 1 ? currentIndex + 1 : 0);
                    float rightRotation = degree + 90.0f;
                    gridViews[nextIndex].setRotation(rightRotation);
                    break;
                case 12:

                    preIndex = (currentIndex - 1 < 0 ? gridViews.length - 1 : currentIndex - 1);
                    nextIndex = (currentIndex + 1 <= gridViews.length - 1 ? currentIndex + 1 : 0);
                    float noneLeftRotation = degree - 90.0f;
                    float noneRightRotation = degree + 90.0f;
                    gridViews[preIndex].setRotation(noneLeftRotation);
                    gridViews[nextIndex].setRotation(noneRightRotation);
                    break;
            }
        }
    }

    /**
     * Returns 1 or 2 for those slots and 0 for gridViews[0] or for any view not in the ring,
     * including null.
     */
    private int indexOfGridView(DragCurveGridView dragCurveGridView) {

        int resIndex = 0;
        if (dragCurveGridView != gridViews[0]) {

            if (dragCurveGridView == gridViews[1]) {
                resIndex = 1;
            } else if (dragCurveGridView == gridViews[2]) {
                resIndex = 2;
            }
        }
        return resIndex;
    }

    /**
     * Ends any drag, then refills every adapter from its source with the same add-tile rule as
     * bindGridViews; adapters are indexed in source order.
     */
    public void reload() {
        for (DragCurveGridView dragGridView : gridViews) {
            dragGridView.cancelDrag();
            dragGridView.endDrag();
        }
        for (int i = 0; i < 3; i++) {
            List<ContentItem> data = gridItemSources[i].getItems();
            if (i == 1 && data.size() < 9) {
                data.add(addAppItem);
            }

            gridAdapters[i].replaceItems(data);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownY = y;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy1 = Math.abs(y - interceptDownY);
                if (dy1 >= touchSlop) {
                    if (allGridsIdle() || !currentGridView.isDragging()) {
                        intercept = true;
                    }
                }
                break;
        }
        return intercept;
    }

    private boolean allGridsIdle() {
        return !recentGridView.isDragging() && !favoriteGridView.isDragging() && !toolsGridView.isDragging();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a rotation animation runs, every event is refused.
        if (!isRotating) {
            if (closeBoundaryX == 0 || closeBoundaryY == 0) {
                updateCloseBoundary();
            }

            // A gesture whose down point is inside the close layout's corner is left unhandled: on
            // the left side that is left of and below the boundary, and on the right side right of
            // and below it.
            switch (slideSide) {
                case LEFT:
                    if (downX < closeBoundaryX && downY > closeBoundaryY) {
                        return false;
                    }
                    break;
                case RIGHT:
                    if (downX > closeBoundaryX && downY > closeBoundaryY) {
                        return false;
                    }
                    break;

            }

            touchX = event.getX();
            touchY = event.getY();

            switch (event.getAction()) {
                // Seeds the angles and resets the indicator offset; after an intercept no down
                // event reaches this method, so the first move seeds them instead.
                case MotionEvent.ACTION_DOWN:
                    touchAngle = computeTouchAngle(mContext, touchX, touchY);
                    startTouchAngle = touchAngle;
                    instructView.updateSlideOffset(currentIndex, 0.0f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Snaps before the fields are zeroed, because the snap needs the down point
                    // and the last touch point.
                    snapToNearestSlot(mContext, startTouchAngle, touchX, touchY);
                    touchAngle = 0.0f;
                    startTouchAngle = 0.0f;
                    downX = 0f;
                    downY = 0f;
                    touchX = 0f;
                    touchY = 0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Rotation follows the change since the previous move, while the indicator
                    // follows the total change since the gesture began.
                    float lastAngle = computeTouchAngle(mContext, touchX, touchY);
                    if (touchAngle == 0f) {
                        touchAngle = lastAngle;
                        startTouchAngle = lastAngle;
                    }
                    rotateGridViews(touchAngle, lastAngle);
                    if (!isRotating && !isInstructAnimating) {
                        instructView.updateSlideOffset(currentIndex, lastAngle - startTouchAngle);
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Recomputes the release angle and chooses the slot. An offset of 4 degrees or less snaps back
     * to 0 and may hide the slide on a flick toward the corner; a larger positive offset goes to
     * the previous grid and a larger negative one to the next grid. Duration scales with the angle
     * left: an offset of 30 gives (90 - 30) / 90 × 270 = 180 ms, an offset of 2 gives 6 ms, and an
     * offset of 120 gives a negative value that becomes 135 ms.
     */
    private void snapToNearestSlot(Context mContext, float startTouchAngle, float touchX, float touchY) {
        float touchAngle = computeTouchAngle(mContext, touchX, touchY);
        float stopDegree = 0.0f;
        float offDegree = touchAngle - startTouchAngle;
        if (Math.abs(offDegree) <= 4.0f) {

            switch (slideSide) {

                case LEFT:
                    // On the left side a flick means the finger moved left and down by more than
                    // moveThreshold on both axes; the right side mirrors this horizontally.
                    if (downX - touchX > moveThreshold && touchY - downY > moveThreshold) {
                        LazySwipeApp.getInstance().disableSlide(true);
                    }
                    break;
                case RIGHT:
                    if (touchX - downX > moveThreshold && touchY - downY > moveThreshold) {
                        LazySwipeApp.getInstance().disableSlide(true);
                    }
                    break;
            }
            stopDegree = 0;
            slideDirection = 12;
            float factor = Math.abs(offDegree) * 1.0f / 90.0f;
            animDuration = (long) (270.0f * factor);
        } else if (offDegree > 4.0f) {
            slideDirection = 10;
            stopDegree = 90.0f;
            float factor = (90.0f - Math.abs(offDegree)) * 1.0f / 90.0f;
            animDuration = (long) (270.0f * factor);
        } else {
            slideDirection = 11;
            stopDegree = -90.0f;
            float factor = (90.0f - Math.abs(offDegree)) * 1.0f / 90.0f;
            animDuration = (long) (270.0f * factor);
        }
        if (animDuration < 0) {
            animDuration = 135;
        }
        animateRotation(offDegree, stopDegree, slideDirection, animDuration);
    }

    /**
     * Steps one slot with wraparound: with 3 grids, 0 with direction 10 gives 2, and 2 with
     * direction 11 gives 0; direction 12 keeps the index.
     */
    private int nextIndexForDirection(int nextIndex, int direction) {
        switch (direction) {
            case 10:
                nextIndex = nextIndex - 1 < 0 ? gridViews.length - 1 : nextIndex - 1;
                break;
            case 11:
                nextIndex = nextIndex + 1 > gridViews.length - 1 ? 0 : nextIndex + 1;
                break;
            case 12:
                break;
        }
        return nextIndex;
    }

    /**
     * Same index gives 12, the previous slot with wraparound gives 10, and anything else gives 11;
     * with 3 grids that is the next slot. For example, start 0 and stop 2 give pre 2, so 10.
     */
    private int directionFor(int startIndex, int stopIndex) {
        int preIndex = startIndex - 1 < 0 ? gridViews.length - 1 : startIndex - 1;
        int direction = startIndex == stopIndex ? 12 : preIndex == stopIndex ? 10 : 11;
        return direction;
    }

    /**
     * Animates the current grid's rotation from startValue to targetValue with deceleration,
     * moving neighbors through applyGridRotation on each frame. The start callback reads the
     * slideDirection field, which both callers set to direction first, and the animDuration field,
     * which the indicator-toggle path leaves at its last value.
     */
    private void animateRotation(float startValue, float targetValue, final int direction, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, targetValue);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float treatedTouchAngle = ((Float) animation.getAnimatedValue());
                applyGridRotation(currentGridView, treatedTouchAngle, direction);
            }
        });
        animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                isRotating = true;
                // Fixes targetIndex before any frame, so the end callback knows which grid to make
                // current.
                currentIndex = indexOfGridView(currentGridView);
                targetIndex = nextIndexForDirection(currentIndex, slideDirection);
                instructView.animateSelection(currentIndex, targetIndex, animDuration, new com.nineoldandroids.animation.AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                        isInstructAnimating = true;
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                        isInstructAnimating = false;
                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        isInstructAnimating = false;
                    }

                });
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                // A cancel only clears the flag; the current grid and the rotations stay as they
                // were.
                isRotating = false;
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                isRotating = false;
                // setCurrentDragView reports the change before currentIndex is updated; the report
                // computes its own index from currentGridView.
                setCurrentDragView(gridViews[targetIndex]);
                currentIndex = targetIndex;
                targetIndex = currentIndex;
                // Realigns the new current grid and its neighbors to 0 and ±90, removing any drift
                // from the drag.
                resetGridRotation(currentGridView);
                // If the newly current grid is not editing, remove mode is turned off and every
                // grid's drag is ended.
                if (!currentGridView.isEditing()) {
                    instructView.setRemoveMode(false);
                    for (int i = 0; i < gridViews.length; i++) {
                        gridViews[i].endDrag();
                    }
                }
            }

            private void resetGridRotation(DragCurveGridView currentGridView) {
                alignGridView(currentGridView, 12);
            }

        });
        animator.start();
    }

    /**
     * Adds the same delta to all grids so they keep 90 degrees apart, then stores currentAngle so
     * the next move measures from it.
     */
    private void rotateGridViews(float previousAngle, float currentAngle) {
        float diff = currentAngle - previousAngle;
        for (int i = 0; i < gridViews.length; i++) {
            DragCurveGridView dragCurveGridView = gridViews[i];
            float rotation = com.nineoldandroids.view.ViewHelper.getRotation(dragCurveGridView);
            com.nineoldandroids.view.ViewHelper.setRotation(dragCurveGridView, rotation + diff);
        }
        touchAngle = currentAngle;
    }

    /**
     * Measures the finger's angle around the bottom corner of the active side, using view
     * coordinates with the screen size. On the left side it is atan(x / (H - y)), from the
     * vertical: x = 300 with H - y = 300 gives 45 degrees. On the right side it is atan((H - y) /
     * (W - x)), from the horizontal. Zero, negative or NaN results return lastValidAngle instead.
     */
    private float computeTouchAngle(Context context, float touchX, float touchY) {
        if (screenHeight == 0 || screenWidth == 0) {
            screenWidth = DisplayUtils.getScreenWidth(context);
            screenHeight = DisplayUtils.getScreenHeight(context);
        }
        float rawAngle = 0.0f;

        switch (slideSide) {
            case LEFT:
                rawAngle = touchX / (screenHeight - touchY);
                break;
            case RIGHT:
                rawAngle = (screenHeight - touchY) / (screenWidth - touchX);
                break;

        }
        float angle = (float) Math.toDegrees(Math.atan(rawAngle));
        if (angle > 0) {
            lastValidAngle = angle;
        } else {
            angle = lastValidAngle;
        }
        return angle;
    }

    public boolean isCurrentGridEditing() {
        return currentGridView.isEditing();
    }

    /**
     * Ends the drag on each grid that is in edit mode.
     */
    public void cancelEditing() {
        if (recentGridView.isEditing()) {
            recentGridView.endDrag();
        }
        if (favoriteGridView.isEditing()) {
            favoriteGridView.endDrag();
        }
        if (toolsGridView.isEditing()) {
            toolsGridView.endDrag();
        }

    }

    /**
     * The right side mirrors the ring, so recent and tools swap slots while favorite stays at
     * index 1; the layout is then redone for that side.
     */
    public void setSlideSide(SlideSide slideSide) {
        this.slideSide = slideSide;

        switch (slideSide) {
            case LEFT:
                gridViews[0] = recentGridView;
                gridViews[1] = favoriteGridView;
                gridViews[2] = toolsGridView;
                break;
            case RIGHT:
                gridViews[0] = toolsGridView;
                gridViews[1] = favoriteGridView;
                gridViews[2] = recentGridView;
                break;
        }

        updateLayoutForSide();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && !event.isCanceled()) {
                if (isCurrentGridEditing()) {
                    cancelEditing();
                } else {
                    LazySwipeApp.getInstance().disableSlide(true);
                }
                handled = true;
            } else {
                handled = super.dispatchKeyEvent(event);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Exactly one grid carries the current flag; the previous one is cleared before the new one is
     * set.
     */
    private void setCurrentDragView(DragCurveGridView currentDragView) {
        if (currentGridView != null) {
            currentGridView.setCurrent(false);
        }

        currentGridView = currentDragView;
        currentGridView.setCurrent(true);
        reportCurrentView(false);
    }

    public int getCurrentDragViewIndex() {
        return currentIndex;
    }

    public DragCurveGridView getCurrentCurveView() {
        return currentGridView;
    }

    /**
     * Notifies the listener with the ring index, then reports a stat for the logical grid shown:
     * recent is index 0 on the left and 2 on the right, tools the reverse, and favorite is always
     * 1. For tools, each enabled toggle key among search, camera and flashlight is also reported.
     */
    public void reportCurrentView(Boolean jumpToDetailPage) {
        int currentGridIndex = indexOfGridView(currentGridView);
        if (gridViewListener != null) {
            gridViewListener.onCurrentIndexChanged(currentGridIndex);
        }
        if (gridAdapters[currentIndex] != null) {
            UsageTracker.getInstance();
            if (slideSide == SlideSide.LEFT && currentGridIndex == 0
                    || slideSide == SlideSide.RIGHT && currentGridIndex == 2) {
                StatsReporter.reportValue(mContext, "ds_rac", "ds_ras", 1);
            } else if (currentGridIndex == 1) {
                StatsReporter.reportValue(mContext, "ds_fac", "ds_fas", 1);
            } else if (slideSide == SlideSide.LEFT && currentGridIndex == 2
                    || slideSide == SlideSide.RIGHT && currentGridIndex == 0) {
                StatsReporter.reportValue(mContext, "ds_ssc", "ds_sss", 1);

                List<String> tools = ((ToolsItemSource) toolsItemSource).getToggleKeys();
                if (tools.contains("search")) {
                    StatsReporter.reportValue(mContext, "ds_tsk", "ds_tssv", 1);
                }
                if (tools.contains("camera")) {
                    StatsReporter.reportValue(mContext, "ds_ssc", "ds_sscs", 1);
                }

                if (tools.contains("flashlight")) {
                    StatsReporter.reportValue(mContext, "ds_ssc", "ds_ssfs", 1);
                }
            }
        }

    }

    /**
     * Resets the ring scale after a previous exit animation, plays the intro and starts listening
     * for system-dialog closes; the receiver is unregistered in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        alphaScale = 1.0f;
        startIntroAnimation();
        mContext.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (addAppItem != null) {
            // Closes the add tile's picker so it does not outlive this view.
            addAppItem.dismissPicker();
        }

        mContext.unregisterReceiver(homeKeyReceiver);
    }

    /**
     * Stores the size used for pivots and ring centers, then derives the ring radii. For example,
     * a height of 300, ring width 40 and stroke 3 give inner = 300 - 80 + 1 = 221 and outer = 300
     * - 1 = 299, with strokeWidth / 2 using integer division.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        updateLayoutForSide();

        innerRadius = instructViewHeight - ringWidth * 2 + strokeWidth / 2;
        outerRadius = instructViewHeight - strokeWidth / 2;
    }

    /**
     * Puts every grid's pivot at the bottom corner of the active side, recomputes the close
     * boundary the same way as updateCloseBoundary, aligns the instruct view to that side, passes
     * the side down and realigns the grids. Measurements taken before layout may be 0, in which
     * case onTouchEvent remeasures on the next touch.
     */
    private void updateLayoutForSide() {
        for (int i = 0; i < gridViews.length; i++) {
            DragCurveGridView dragCurveGridView = gridViews[i];
            com.nineoldandroids.view.ViewHelper.setPivotY(dragCurveGridView, height);
            switch (slideSide) {
                case LEFT:
                    com.nineoldandroids.view.ViewHelper.setPivotX(dragCurveGridView, 0);
                    closeBoundaryX = instructCloseLayout.getMeasuredWidth();
                    closeBoundaryY = instructView.getTop() + instructCloseLayout.getTop();
                    break;
                case RIGHT:
                    com.nineoldandroids.view.ViewHelper.setPivotX(dragCurveGridView, width);
                    closeBoundaryX = width - instructCloseLayout.getMeasuredWidth();
                    closeBoundaryY = instructView.getTop() + instructCloseLayout.getTop();
                    break;
            }
        }

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) instructView.getLayoutParams();
        switch (slideSide) {
            case LEFT:
                // Only the rule for the active side is kept in the layout params.
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case RIGHT:
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        instructView.setLayoutParams(rlp);
        instructView.setSlideSide(slideSide);

        for (int i = 0; i < gridViews.length; i++) {
            gridViews[i].setSlideSide(slideSide);
        }

        alignGridView(currentGridView, 12);
    }

    /**
     * Fades the rings in over 500 ms while the current grid plays its entrance animation.
     */
    private void startIntroAnimation() {
        ValueAnimator arcAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        arcAnim.setInterpolator(new AnticipateOvershootInterpolator(0.1f));
        arcAnim.setDuration(500);
        arcAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                arcPaint.setAlpha((int) (255 * value));
                postInvalidate();
            }

        });
        arcAnim.start();

        currentGridView.playEntranceAnimation();
    }

    /**
     * The instruct view shrinks toward its bottom corner after a 150 ms delay while fading over
     * 350 ms. The set shares one interpolator, and the listener is attached to the fade so the
     * caller hears when it ends. The rings shrink with alphaScale and fade by its cube: 0.5 gives
     * an alpha of 255 × 0.125 = 31.
     */
    @SuppressLint("NewApi")
    public void startExitAnimation(Animation.AnimationListener listener) {
        int pivotX = 0;
        currentGridView.playExitAnimation();
        ScaleAnimation scaleAnimation = null;
        if (SlideSide.LEFT == slideSide) {
            scaleAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF,
                    pivotX, Animation.RELATIVE_TO_SELF, 1.0f);
        } else if (SlideSide.RIGHT == slideSide) {
            pivotX = 1;
            scaleAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF,
                    pivotX, Animation.RELATIVE_TO_SELF, 1.0f);
        }

        scaleAnimation.setDuration(350);
        scaleAnimation.setStartOffset(150);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(350);
        AnimationSet as = new AnimationSet(true);
        as.setInterpolator(new AnticipateOvershootInterpolator(1.1f));
        aa.setAnimationListener(listener);
        as.addAnimation(scaleAnimation);
        as.addAnimation(aa);
        instructView.startAnimation(as);

        ValueAnimator exitAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        exitAnim.setInterpolator(new AnticipateOvershootInterpolator(0.1f));
        exitAnim.setDuration(350);
        exitAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alphaScale = (Float) animation.getAnimatedValue();
                if (alphaScale < 1f) {
                    arcPaint.setAlpha((int) (255 * (Math.pow(alphaScale, 3))));
                }
                postInvalidate();
            }

        });

        exitAnim.start();
    }

    /**
     * The two rings are centered on the bottom corner of the active side and drawn before the
     * children, so the grids appear on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        switch (slideSide) {
            case LEFT:
                canvas.drawCircle(0, height, innerRadius * alphaScale, arcPaint);
                canvas.drawCircle(0, height, outerRadius * alphaScale, arcPaint);
                break;
            case RIGHT:
                canvas.drawCircle(width, height, innerRadius * alphaScale, arcPaint);
                canvas.drawCircle(width, height, outerRadius * alphaScale, arcPaint);
                break;
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus hides the slide on the next message-loop turn, unless the device
        // check says to ignore it.
        if (!hasWindowFocus) {
            if (!DeviceUtils.shouldIgnoreFocusLoss()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        LazySwipeApp.getInstance().disableSlide(true);
                    }
                });
            }
        }

    }

    public void setOnSwipeMenuItemClickListener(LazySwipeApp.MenuItemClickListener swipeMenuItemListener) {
        this.swipeMenuItemListener = swipeMenuItemListener;
    }

    /**
     * favoriteGridView must be a FavoriteCurveGridView in the layout, or this cast throws
     * ClassCastException.
     */
    public void setLongPressGuidePositionListener(FavoriteCurveGridView.LongPressGuideListener listener) {
        ((FavoriteCurveGridView) favoriteGridView).setLongPressGuidePositionListener(listener);
    }

    public void clearLongPressGuide() {
        ((FavoriteCurveGridView) favoriteGridView).clearLongPressGuideListener();
    }

    /**
     * Corner of the close layout in this view's coordinates, mirrored horizontally on the right
     * side.
     */
    private void updateCloseBoundary() {
        switch (slideSide) {
            case LEFT:
                closeBoundaryX = instructCloseLayout.getMeasuredWidth();
                closeBoundaryY = instructView.getTop() + instructCloseLayout.getTop();
                break;
            case RIGHT:
                closeBoundaryX = width - instructCloseLayout.getMeasuredWidth();
                closeBoundaryY = instructView.getTop() + instructCloseLayout.getTop();
                break;

        }
    }

    /**
     * mPos is the adapter and source index, so statistics and item lookup follow the source order,
     * not the ring position.
     */
    private class GridItemClickListener implements AdapterView.OnItemClickListener {
        private int mPos;

        public GridItemClickListener(int position) {
            mPos = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContentItem item = (ContentItem) gridAdapters[mPos].getItems().get(position);

            if (mPos == 0) {
                StatsReporter.reportValue(mContext, "ds_racpk", String.valueOf(position), 1);
            } else if (1 == mPos) {
                StatsReporter.reportValue(mContext, "ds_facpk", String.valueOf(position), 1);
            } else if (2 == mPos) {
                StatsReporter.reportValue(mContext, "ds_sscpk", String.valueOf(position), 1);
            }
            // While the current grid is editing, only BaseItem entries respond to clicks; the
            // check uses the current grid, not the clicked one.
            if (currentGridView.isEditing() && !(item instanceof BaseItem)) {
                return;
            }
            item.onClick(view);
            if (swipeMenuItemListener != null) {
                swipeMenuItemListener.onResult(item.getKey());
            }
        }
    }

    /**
     * Receives the ring index of the current grid each time setCurrentDragView changes it.
     */
    public interface GridViewListener {
        public void onCurrentIndexChanged(int index);
    }

}
