/*
 * Lays out up to nine adapter items on one or two quarter-circle arcs anchored at the bottom-left
 * or bottom-right corner, and lets the user drag them to reorder or drop them in a remove zone.
 * Angles come from layoutAngles, which runs on setAdapter and on every measure, and radii come
 * from onSizeChanged; layoutChildren combines them into item centres cached in itemPositions,
 * which drag hit-testing and reorder animations reuse. A drag only starts in edit mode, entered
 * through beginDrag: the first move after a press snapshots the item into dragDrawable,
 * onTouchEvent moves it and dispatchDraw paints it above the children, while checkReorder swaps
 * adapter items whenever the snapshot covers another slot and a pre-draw listener animates the
 * shift. Lifting the finger animates the snapshot home and saves the new order; entrance, exit and
 * title animations are driven by the mStatus flags and titleScale.
 */
package com.daldato.lazyswipe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.R;
import com.daldato.lazyswipe.adapter.GridAdapter;
import com.daldato.lazyswipe.adapter2.Reorderable;
import com.daldato.lazyswipe.item.ContentItem;
import com.daldato.lazyswipe.item.SavableItem;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DisplayUtils;
import com.daldato.lazyswipe.utils.EaseElasticOutInterpolator;
import com.daldato.lazyswipe.utils.Logger;
import com.daldato.lazyswipe.utils.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses only have to supply onDragEnd; all positioning bypasses the normal GridView row
 * layout, because layoutChildren re-places every child on the arc after the superclass has laid it
 * out.
 */
@SuppressLint("NewApi")
/**
 * 扇形菜单和弧形拖拽滑动块的绘制类
 */
public abstract class DragCurveGridView extends GridView {

    // 弧形边框的宽度
    private int ringWidth;
    // 一半边框的宽度
    private int halfRingWidth;

    // 扇形菜单的子项点距离菜单View左下角的距离(内环)
    private int innerItemRadius;
    /**
     * Radius of the inner dead zone around the anchor corner: outside edit mode, touches inside it
     * are ignored, and in edit mode a finger inside it counts as being over the remove region.
     */
    private int innerCurveRadius;
    // 扇形菜单的子项距离菜单View左下角的距离(外环)
    private int outerItemRadius;
    // 扇形菜单的子项数量
    private int itemCount;
    // 菜单子项的一半宽度
    private int childHalfWidth;
    // 菜单子项的一半高度
    private int childHalfHeight;
    // 开始拖拽的点击位置距离开始拖拽Item的左侧偏移量
    private int touchOffsetX;
    // 开始拖拽的点击位置距离开始拖拽Item的顶部偏移量
    private int touchOffsetY;
    // 拖拽过程当中的图层
    private BitmapDrawable dragDrawable;

    /**
     * Snapshot bounds at the moment the drag starts, 1.15 times the item size, anchored at the
     * item's top-left corner.
     */
    private Rect startBounds;
    /**
     * Current bounds of the dragged snapshot; onTouchEvent moves them, and endTouchEvents moves
     * them back onto the source view as the target of the return animation.
     */
    private Rect dragBounds;
    /**
     * Ids of the visible, movable items other than the dragged one, rebuilt by
     * refreshVisibleItemIds on drag start and on every reorder check.
     */
    private List<Long> visibleItemIds;
    /**
     * Both animation flags feed updateEnabledState, so the view stays disabled while either
     * animation runs and a new press is rejected.
     */
    private boolean isDragAnimating;
    private boolean isReorderAnimating;
    // 侧滑menu的layout区域大小
    protected int viewWidth;
    /**
     * Set together with viewWidth in onSizeChanged; every coordinate conversion and hit test
     * depends on both, so nothing positions correctly before the first size change.
     */
    protected int viewHeight;

    /**
     * Allocated in init but never read or written elsewhere in this class.
     */
    private List<ObjectAnimator> animators;
    // 扇形第一个子view距离初始线的角度差(内环)
    private int innerStartAngle;
    // 扇形第一个子view距离初始线的角度差(外环)
    private int outerStartAngle;
    // 扇形View默认高度
    private int menuHeight;

    // 每个扇形子项之间的间隔
    private int innerAngleStep;
    // 每个扇形子项之间的间隔
    private int outerAngleStep;
    // 控制该扇形View最大可拖拽的X轴的距离
    private int maxDragX;
    // 控制该扇形View最大可拖拽的Y轴的距离
    private int maxDragY;

    // 子项的位置,根据索引记录
    protected Map<Integer, Point> itemPositions;

    /**
     * Receives the drag start and every adapter swap, called before the adapter itself is moved.
     */
    private DragListener dragListener;
    /**
     * Decides which positions are locked: a locked position can neither start a drag nor be chosen
     * as a reorder target.
     */
    private SteadyEventListener steadyListener;
    /**
     * The caller's click listener; the GridView itself only ever sees innerItemClickListener,
     * which forwards to this one.
     */
    private AdapterView.OnItemClickListener userItemClickListener;
    /**
     * The child view that currently shows the dragged item, looked up again in checkReorder and
     * swapped by the reorder strategies; performRemove deletes whatever position this view holds.
     */
    private View mobileView;

    /**
     * Kept separately from getAdapter so layout, drawing and saving can read the item count and
     * items directly.
     */
    protected ListAdapter mAdapter;
    /**
     * Drops clicks while the view is disabled, which happens during drag-return and reorder
     * animations, so a tap landing mid-animation does not fire the caller's listener.
     */
    private AdapterView.OnItemClickListener innerItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isEnabled() && userItemClickListener != null) {
                userItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    };
    /**
     * The down point is also rebased to the last pointer position after each accepted reorder; -1
     * means no press has been recorded yet.
     */
    private int downX = -1;
    private int downY = -1;
    /**
     * Latest pointer position from ACTION_MOVE, copied into downX and downY when a reorder is
     * accepted.
     */
    private int lastY = -1;
    private int lastX = -1;
    /**
     * Adapter id of the dragged item, or -1 when no drag is running; views are found by this id
     * because the item's position changes on every swap.
     */
    private long dragItemId = -1;
    private boolean isDragging = false;
    /**
     * Pointer whose moves drive the drag; -1 means none, and ACTION_MOVE ignores events until
     * ACTION_DOWN sets it.
     */
    private int mActivePointerId = -1;
    private boolean inEditMode = false;
    /**
     * Set on an enabled ACTION_DOWN and consumed by the first ACTION_MOVE in edit mode, so a drag
     * starts on movement rather than on the press itself.
     */
    private boolean pendingDragStart = false;
    private boolean wobbleInEditMode = true;
    /**
     * True once any reorder has happened in the current drag; endTouchEvents then saves the new
     * order and clears it.
     */
    private boolean reorderPending = false;
    /**
     * When false, beginDrag does nothing and the view never enters edit mode.
     */
    private boolean editModeEnabled = true;

    /**
     * Mirror-sensitive state: LEFT anchors arcs and hit tests at the bottom-left corner, RIGHT at
     * the bottom-right.
     */
    private Context mContext;
    // 扇形菜单建立的方式，从左边建还是从右边建
    private SlideSide slideSide = SlideSide.LEFT;
    // 删除区域的监听器
    private RemoveRegionListener removeRegionListener;
    // 记录上次重排的时间
    private long lastReorderTime;

    // 扇形菜单的标题
    private int titleOffset;
    /**
     * Title metrics are filled lazily in dispatchDraw on the first draw with a title; a zero
     * offset or radius triggers that computation.
     */
    private int titleRadius;
    private Paint titlePaint;
    /**
     * Reused arc path, reset and refilled on every draw because titleScale and slideSide can
     * change between frames.
     */
    private Path titlePath;
    private RectF leftTitleArc;
    private RectF rightTitleArc;
    /**
     * Read from the dragview_title styleable attribute; when null, no title is drawn at all.
     */
    private String title;
    private int titleOffsetY;
    private int titleStartOffset;
    /**
     * Shrinks the title arc radius and text offsets during the exit animation; onAttachedToWindow
     * restores it to 1.
     */
    private float titleScale = 1f;

    // 匹配的点击的View
    private View pressedView;
    /**
     * Result of pointToPosition on the last press; -1 when the press hit no item.
     */
    private int pressedPosition;

    // 需要移动的重新排列的子项的初始位置
    private int reorderFromPosition;
    // 需要移动的重新排列的子项的目标位置
    private int reorderToPosition;

    // 标记菜单是否是当前菜单
    static final int FLAG_FOR_CURRENT = 0x01;
    // 待入场
    static final int FLAG_WAIT_ENTRANCE = 0x02;
    /**
     * Bit set of FLAG_FOR_CURRENT and FLAG_WAIT_ENTRANCE; they are set and cleared independently
     * with OR and AND-NOT.
     */
    private int mStatus;

    /**
     * Bound to the main looper so requestLayout's edit-mode follow-up runs on the UI thread after
     * the current call returns.
     */
    private Handler mHandler;

    public DragCurveGridView(Context context) {
        super(context);
        init(context);
    }

    public DragCurveGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The typed array is recycled right after reading the title, so only that single attribute
        // is taken from XML.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragCurveGridView);
        title = a.getString(R.styleable.DragCurveGridView_dragview_title);
        a.recycle();

        init(context);
    }

    /**
     * Shared by both constructors; it reads the ring width and menu height in pixels, which
     * onSizeChanged later turns into the arc radii.
     */
    private void init(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        final Resources res = getResources();
        ringWidth = res.getDimensionPixelSize(R.dimen.duswipe_drag_curve_ring_width);
        menuHeight = res.getDimensionPixelSize(R.dimen.duswipe_slide_menu_view_height);

        animators = new LinkedList<ObjectAnimator>();
        visibleItemIds = new ArrayList<Long>();
        itemPositions = new HashMap<Integer, Point>();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // Counting happens before super.setAdapter so the angles are ready for the first layout
        // pass; a null adapter is dereferenced here.
        itemCount = adapter.getCount();
        // Counts up to and including nine are accepted; only ten or more throw.
        if (itemCount > 9) {
            throw new IllegalArgumentException("DragCurveGridView's adapter items must less than 9");
        }

        layoutAngles(itemCount);
        super.setAdapter(adapter);
    }

    /**
     * Spreads the items over a 90-degree quadrant, measured from the vertical edge: up to four
     * items use the inner ring alone, and five to nine put the first four on a fixed inner ring
     * and the rest on the outer ring. The start angle grows as fewer items share the ring, and the
     * step divides what is left of 90 degrees evenly.
     */
    private void layoutAngles(int itemCount) {
        if (itemCount <= 4) { // inner style
            // A single item sits on the 45-degree diagonal.
            if (itemCount == 1) {
                innerStartAngle = 45;
                innerAngleStep = 0;
            } else {
                // The loop adds 12, 12/2, 12/3 and so on in integer maths: two items give 12+6+4 =
                // 22 and step (90-44)/1 = 46, placing them at 22 and 68 degrees; three give 18 and
                // step 27, so 18, 45 and 72; four give 12 and step 22, so 12, 34, 56 and 78.
                for (int i = 0; i <= 4 - itemCount; i++) {
                    if (i == 0) {
                        innerStartAngle = 12;
                    } else {
                        innerStartAngle += (12 / (i + 1));
                    }
                }

                innerAngleStep = (90 - (innerStartAngle * 2)) / (itemCount - 1);
            }

            // outer info set to deault value
            outerStartAngle = 0;
            outerAngleStep = 0;
        } else { // out style
            if (itemCount == 5) {
                // With five items the inner ring holds four and the single outer item sits at 45
                // degrees.
                outerStartAngle = 45;
                outerAngleStep = 0;
            } else {
                // Same scheme with 8 as the base: six items give 8+4+2+2 = 16 and step (90-32)/1 =
                // 58, so the outer pair lands at 16 and 74; seven give 14 and step 31; nine give 8
                // and step 74/4 = 18, so 8, 26, 44, 62 and 80.
                for (int i = 0; i <= 9 - itemCount; i++) {
                    if (i == 0) {
                        outerStartAngle = 8;
                    } else {
                        outerStartAngle += (8 / (i + 1));
                    }
                }

                outerAngleStep = (90 - (2 * outerStartAngle)) / (itemCount - 4 - 1);
            }

            // inner info set to deault value
            innerStartAngle = 12;
            innerAngleStep = 22;
        }

        Logger.debug("DragCurveGridView", "Inner Left Distance = " + innerStartAngle + " -- Outer Left Distance = " + outerStartAngle);
    }

    /**
     * Overrides the grid placement: each of the first nine children is centred on its arc point
     * and the centre is cached in itemPositions by index, which checkReorder and animateReorder
     * later compare against.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();

        // The count is re-read from the adapter so removals since the last layout are respected;
        // anything past nine is simply not placed.
        itemCount = mAdapter == null ? 0 : mAdapter.getCount();
        if (itemCount > 0) {
            if (itemCount > 9) {
                itemCount = 9;
            }

            int childCount = itemCount;

            for (int i = 0; i < childCount; i++) { // 最多只遍历前9个
                if (i >= 9) {
                    return;
                }

                View v = getChildAt(i);
                if (v != null) {
                    // The child size is captured once, from the first laid-out child, with zero as
                    // the not-yet-measured marker; every child is assumed to share that size, and
                    // maxDragX and maxDragY bound the snapshot's top-left so it stays inside the
                    // view.
                    if (childHalfWidth == 0) {
                        int childWidth = v.getMeasuredWidth();
                        int childHeight = v.getMeasuredHeight();
                        maxDragX = viewWidth - childWidth;
                        maxDragY = viewHeight - childHeight;

                        this.childHalfWidth = childWidth / 2;
                        this.childHalfHeight = childHeight / 2;
                    }

                    // getItemPosition works from the anchor corner with y pointing up, and
                    // toScreenPoint flips y into view coordinates.
                    Point point = toScreenPoint(getItemPosition(i));
                    Logger.debug("DragCurveGridView", "layout children position = " + i + " - x = " + point.x + " - y = " + point.y);

                    itemPositions.put(i, point);

                    // Laying out from the cached half sizes puts the child's centre exactly on the
                    // arc point.
                    v.layout(point.x - childHalfWidth, point.y - childHalfHeight, point.x + childHalfWidth, point.y + childHalfHeight);
                    v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    Logger.debug("DragCurveGridView", "layout children");
                }
            }

            // The entrance flag set in onAttachedToWindow is cleared before playing, so the
            // entrance animation runs once per attach, on the first layout that has items.
            if ((mStatus & FLAG_WAIT_ENTRANCE) > 0) {
                mStatus &= ~FLAG_WAIT_ENTRANCE;
                playEntranceAnimation();
            }
        }
    }

    /**
     * item的位置也是以左下角为圆点，需要转换为屏幕坐标
     *
     * @param item 为左下角坐标
     * @return 返回屏幕坐标
     */
    private Point toScreenPoint(Point item) {
        // Only y is flipped, because the RIGHT-side mirroring is already applied to x in
        // getItemPosition. For example, a point 70 px above the corner in a 300 px tall view
        // becomes y = 230.
        return new Point(item.x, viewHeight - item.y);
    }

    /**
     * Converts an index into polar coordinates around the anchor corner: x = sin(angle) * radius
     * and y = cos(angle) * radius, with the angle measured from the vertical edge. At 45 degrees
     * and radius 100 that gives x = y = 70 after truncation; on the RIGHT side x becomes viewWidth
     * - 70.
     */
    private Point getItemPosition(int index) {
        if (index >= 9) {
            throw new IllegalArgumentException(" getItemPositionByIndex -  index must less than 9");
        }

        Point result = new Point();
        int x = 0;
        int y = 0;
        // Indices 0 to 3 use the inner ring, and 4 to 8 use the outer ring with the index rebased
        // to 0.
        if (index < 4) { // inner side
            double angle = Math.toRadians(innerStartAngle + (innerAngleStep * index));
            switch (slideSide) {
                case LEFT:
                    Logger.debug("DragCurveGridView", "slide side = LEFT");
                    x = (int) (Math.sin(angle) * innerItemRadius);
                    break;
                case RIGHT:
                    Logger.debug("DragCurveGridView", "slide side = RIGHT");
                    x = viewWidth - (int) (Math.sin(angle) * innerItemRadius);
                    break;
                default:
                    break;
            }
            y = (int) (Math.cos(angle) * innerItemRadius);
        } else if (index < 9) {
            double angle = Math.toRadians(outerStartAngle + (outerAngleStep * (index - 4)));
            switch (slideSide) {
                case LEFT:
                    x = (int) (Math.sin(angle) * outerItemRadius);
                    break;
                case RIGHT:
                    x = viewWidth - (int) (Math.sin(angle) * outerItemRadius);
                    break;
                default:
                    break;
            }
            y = (int) (Math.cos(angle) * outerItemRadius);
        }

        result.x = x;
        result.y = y;

        return result;
    }

    /**
     * Declared for subclasses, but nothing in this class calls it.
     */
    protected abstract void onDragEnd();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.debug("DragCurveGridView", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The angles are recomputed on every measure because the adapter's count may have changed
        // since setAdapter.
        itemCount = mAdapter == null ? 0 : mAdapter.getCount();
        layoutAngles(itemCount);
    }

    /**
     * Derives the radii from fixed dimensions rather than from w and h. With a 40 px ring and a
     * 300 px menu height: the inner item radius is 300 - 60*0.9 = 246, the outer item radius 280
     * and the dead-zone radius 220.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        this.viewWidth = w;
        this.viewHeight = h;

        halfRingWidth = ringWidth / 2;

        innerItemRadius = (int) (menuHeight - (3 * halfRingWidth) * 0.9f);
        outerItemRadius = menuHeight - halfRingWidth;
        innerCurveRadius = menuHeight - (ringWidth * 2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void setOnDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setSteadyEvent(SteadyEventListener steadyEvent) {
        this.steadyListener = steadyEvent;
    }

    /**
     * Despite its name this only enters edit mode; the actual drag begins on the next ACTION_MOVE
     * after a press. Parents are asked not to intercept touches so they cannot steal the drag, and
     * the children are rebound so they can reflect the edit state.
     */
    public void beginDrag(int position) {
        if (editModeEnabled && !inEditMode && position >= 0) {
            requestDisallowInterceptTouchEvent(true);

            if (wobbleInEditMode) {
                prepareWobble();
            }

            inEditMode = true;
            refreshItemViews();
        }
    }

    /**
     * Leaves edit mode, gives touch interception back to the parents and rebinds the children; it
     * does nothing when not editing.
     */
    public void endDrag() {
        if (inEditMode) {
            inEditMode = false;
            requestDisallowInterceptTouchEvent(false);

            if (wobbleInEditMode) {
                stopWobble(true);
            }

            refreshItemViews();
        }
    }

    public void setEditModeEnabled(boolean enabled) {
        editModeEnabled = enabled;
    }

    public boolean isEditing() {
        return inEditMode;
    }

    public void setWobbleInEditMode(boolean enableWobble) {
        wobbleInEditMode = enableWobble;
    }

    /**
     * The user's listener is stored and a wrapper is installed instead, so clicks can be
     * suppressed while the view is disabled.
     */
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        userItemClickListener = listener;
        super.setOnItemClickListener(innerItemClickListener);
    }

    public void setOnRemoveRegionListener(RemoveRegionListener removeRegionListener) {
        this.removeRegionListener = removeRegionListener;
    }

    private void prepareWobble() {
    }

    private void stopWobble(boolean resetViewRotation) {
    }

    private void startWobble() {
    }

    /**
     * The listener hears of the swap before the adapter moves; the adapter must implement
     * Reorderable, or the cast in getAdapterInterface throws.
     */
    private void notifyItemMoved(int fromPosition, int toPosition) {
        if (dragListener != null) {
            dragListener.onItemSwapped(fromPosition, toPosition);
        }
        getAdapterInterface().move(fromPosition, toPosition);
    }

    private Reorderable getAdapterInterface() {
        return (Reorderable) getAdapter();
    }

    /**
     * Makes the del_icon child visible before capture so the snapshot shows it, then snapshots the
     * view at 1.15 times its size. Bounds start at the view's top-left, so the enlargement grows
     * to the right and down; a 100 px item gives a 115 px square snapshot.
     */
    private BitmapDrawable createDragDrawable(View v) {
        View delIcon = v.findViewById(R.id.del_icon);
        if (delIcon != null) {
            delIcon.setVisibility(VISIBLE);
        }
        int padding = (int) (v.getWidth() * 1.15f);
        int bottom = (int) (v.getHeight() * 1.15f);
        int fromTop = v.getTop();
        int fromLeft = v.getLeft();

        Bitmap bitmap = createViewBitmap(v, padding, bottom);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        startBounds = new Rect(fromLeft, fromTop, fromLeft + padding, fromTop + bottom);
        dragBounds = new Rect(startBounds);
        drawable.setBounds(dragBounds);

        return drawable;
    }

    /**
     * The canvas is scaled by the same 1.15 factor that sized the bitmap, so the whole view fills
     * it.
     */
    private Bitmap createViewBitmap(View v, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        Matrix m = new Matrix();
        m.setScale(1.15f, 1.15f);
        canvas.setMatrix(m);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Collects the ids of visible, movable items, skipping the dragged one; if the dragged item is
     * not on screen its position is -1 and nothing is skipped.
     */
    private void refreshVisibleItemIds(final long downItemId) {
        visibleItemIds.clear();
        int downItemPosition = getPositionForItemId(downItemId);
        int position = 0;
        for (int i = getFirstVisiblePosition(); i <= getLastVisiblePosition(); i++) {
            position = i;
            if (downItemPosition == position) {
                continue;
            }
            if (getAdapterInterface().isMovable(position)) {
                visibleItemIds.add(getItemIdAt(position));
            }
        }

    }

    /**
     * Returns -1 when no current child holds that id.
     */
    public int getPositionForItemId(long id) {
        View v = getViewForItemId(id);
        return v == null ? -1 : getPositionForView(v);
    }

    /**
     * Child i is assumed to show adapter position firstVisiblePosition + i, and that item's id is
     * compared with the argument, which is an item id despite the parameter name.
     */
    public View getViewForItemId(long position) {
        int firstVisiblePosition = getFirstVisiblePosition();
        ListAdapter adapter = getAdapter();

        View v;
        for (int i = 0; i < getChildCount(); i++) {
            v = getChildAt(i);
            if (v == null) {
                continue;
            }
            long viewId = adapter.getItemId(firstVisiblePosition + i);
            if (viewId == position) {
                return v;
            }
        }

        return null;
    }

    /**
     * Three cases: outside edit mode, touches inside the dead zone are dropped, except for lifts
     * and cancels. In edit mode every touch is tracked here, and touches inside the dead zone
     * never reach the GridView. While dragging, moves return early so the GridView gets no
     * scrolling or click handling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handledHere = false;

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Outside edit mode, touches within the inner curve are not handled, except a lift or
        // cancel, which still ends the gesture. In edit mode they are tracked here but not passed
        // to the GridView.
        boolean isInInnerCircle = isInCircle(x, y, innerCurveRadius);
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (!isInInnerCircle || inEditMode || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();

                    // Pointer 0 becomes the tracked pointer, so later fingers are ignored for
                    // dragging.
                    mActivePointerId = event.getPointerId(0);
                    if (isEnabled()) {
                        pendingDragStart = true;
                        pressedPosition = pointToPosition(downX, downY);
                        // When the press misses every item, the position is -1, getChildAt returns
                        // null and nothing is dimmed; the 0.7 alpha marks the pressed item until
                        // release or drag start.
                        pressedView = getChildAt(pressedPosition);
                        if (pressedView != null) {
                            pressedView.setAlpha(0.7f);
                        }
                    } else {
                        // Returning false on a disabled press means the rest of that gesture is
                        // not delivered here, which keeps touches out during the drag-return and
                        // reorder animations.
                        return false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mActivePointerId != -1) {
                        // The first move in edit mode turns the pending press into a drag; the
                        // grab offset is recorded so the snapshot keeps the same point under the
                        // finger.
                        if (inEditMode && isEnabled() && pendingDragStart) {
                            if (pressedView == null) {
                                break;
                            }

                            pressedView.setAlpha(1f);

                            touchOffsetX = downX - pressedView.getLeft();
                            touchOffsetY = downY - pressedView.getTop();

                            startDrag(pressedPosition);
                            pendingDragStart = false;
                        }

                        int pointerIndex = event.findPointerIndex(mActivePointerId);

                        float mDownY;
                        float mDownX;
                        if (pointerIndex >= 0) {
                            mDownY = event.getY(pointerIndex);
                            mDownX = event.getX(pointerIndex);

                            lastY = (int) mDownY;
                            lastX = (int) mDownX;

                            // drop=false tells the listener the finger is still down, so it can
                            // highlight the remove region without acting.
                            if (removeRegionListener != null && isDragging) {
                                removeRegionListener.onRemoveRegion(isPointInDragZone(x, y), false);
                            }

                            if (isDragging) {
                                // Worked clamp: a finger at x=10 with a 30 px grab offset gives
                                // left -20, which is clamped to 0; the upper limits come from the
                                // child size captured in layoutChildren.
                                int boundsLeft = x - touchOffsetX;
                                int boundsTop = y - touchOffsetY;

                                if (boundsLeft < 0) {
                                    boundsLeft = 0;
                                } else if (boundsLeft > maxDragX) {
                                    boundsLeft = maxDragX;
                                }

                                if (boundsTop < 0) {
                                    boundsTop = 0;
                                } else if (boundsTop > maxDragY) {
                                    boundsTop = maxDragY;
                                }

                                dragBounds.offsetTo(boundsLeft, boundsTop);
                                dragDrawable.setBounds(dragBounds);
                                invalidate();

                                // 检测每个子view的中心点，离拖拽view的中心点的距离是否小于该view的半径，如果这种情况出现，则根据index移动view
                                checkReorder();

                                // handledHere is still false, so this returns before
                                // super.onTouchEvent and the grid cannot scroll or click mid-drag.
                                return handledHere;
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    Logger.debug("DragCurveGridView", " -- ACTION_CANCEL");
                    if (pressedView != null) {
                        pressedView.setAlpha(1f);
                        pressedView = null;
                    }

                    if (removeRegionListener != null && isDragging) {
                        removeRegionListener.onRemoveRegion(isPointInDragZone(x, y), true);
                    }

                    cancelDrag();
                    break;

                case MotionEvent.ACTION_UP:
                    // A tap counts when the press started farther than viewWidth from the anchor
                    // corner and the finger moved less than the touch slop: in edit mode it leaves
                    // edit mode, otherwise it calls the app's disableSlide(true).
                    if (!isInCircle(downX, downY, viewWidth) && DisplayUtils.distance(downX, downY, x, y) < ViewConfiguration.getTouchSlop()) {
                        if (isEditing()) {
                            endDrag();
                        } else {
                            LazySwipeApp.getInstance().disableSlide(true);
                        }
                    }

                    Logger.debug("DragCurveGridView", "ACTION_UP");
                    Logger.debug("DragCurveGridView", "action up event x = " + (x - childHalfWidth) + "--event y = " + (y - childHalfHeight));
                    if (pressedView != null) {
                        pressedView.setAlpha(1f);
                        pressedView = null;
                    }

                    // drop=true here reports the final position, so the listener can act on a
                    // release inside the remove region.
                    if (removeRegionListener != null && isDragging) {
                        removeRegionListener.onRemoveRegion(isPointInDragZone(x, y), true);
                    }
                    endTouchEvents();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    Logger.debug("DragCurveGridView", "ACTION_POINTER_UP");
                    // Extracts which pointer went up from the packed action bits; only the tracked
                    // pointer's release ends the drag.
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);

                    if (pointerId == mActivePointerId) {
                        Logger.debug("DragCurveGridView", "pointerId == mActivePointerId -- pointerId = " + pointerId + " -- mActivePointerId = "
                                + mActivePointerId);
                        if (removeRegionListener != null && isDragging) {
                            removeRegionListener.onRemoveRegion(isPointInDragZone(x, y), true);
                        }
                        endTouchEvents();
                    }
                    break;
            }

            // Outside edit mode the GridView handles the event normally; in edit mode it only sees
            // touches outside the dead zone.
            if (!isInInnerCircle || !inEditMode) {
                handledHere = super.onTouchEvent(event);

            }

            return handledHere;
        } else {
            return handledHere;
        }
    }

    /**
     * The remove region is the dead-zone circle, active only while editing.
     */
    private boolean isPointInDragZone(float x, float y) {
        return isInCircle(x, y, innerCurveRadius) && inEditMode;
    }

    /**
     * 用以判断点击位置是否在扇形以内
     *
     * @param x      x轴坐标
     * @param y      y轴坐标
     * @param sphere 扇形的半径
     */
    private boolean isInCircle(float x, float y, int sphere) {
        // Distance from the anchor corner, truncated to int and compared strictly, so a point
        // exactly at the radius is outside.
        int distance = 0;
        if (slideSide == SlideSide.LEFT) {
            distance = (int) (Math.sqrt(Math.pow((x - 0), 2) + Math.pow((y - viewHeight), 2)));
        } else {
            distance = (int) (Math.sqrt(Math.pow((x - viewWidth), 2) + Math.pow((y - viewHeight), 2)));
        }
        Logger.debug("DragCurveGridView", "diatance = " + distance + " -- mInnerCurveRadius = " + innerCurveRadius);
        return distance < sphere;
    }

    /**
     * Locked positions cannot be picked up. The position is converted to a child index, the
     * snapshot is created and the original child is hidden so only the moving copy shows; it
     * becomes visible again in reset.
     */
    private void startDrag(int position) {
        if (steadyListener != null && steadyListener.isPositionLocked(position)) {
            return;
        }

        View downView = getChildAt(position - getFirstVisiblePosition());

        if (downView != null) {
            dragItemId = getAdapter().getItemId(position);
            dragDrawable = createDragDrawable(downView);

            if (supportsHoneycomb()) {
                downView.setVisibility(INVISIBLE);
            }

            isDragging = true;
            refreshVisibleItemIds(dragItemId);

            if (dragListener != null) {
                dragListener.onDragStarted(position);
            }
        }
    }

    /**
     * On a normal release the snapshot is animated onto the view now holding the dragged item,
     * which after reorders may be a different slot from where it started. Without that view or an
     * active drag, everything is just cancelled.
     */
    private void endTouchEvents() {
        Logger.debug("DragCurveGridView", "--touchEventsEnded");

        View srcView = getViewForItemId(dragItemId);

        if (srcView != null && isDragging) {
            Logger.debug("DragCurveGridView", "--touchEventsEnded one");

            isDragging = false;
            mActivePointerId = -1;

            dragBounds.offsetTo(srcView.getLeft(), srcView.getTop());
            Logger.debug("DragCurveGridView", "action up offset to x = " + (srcView.getLeft() + childHalfWidth) + "-- to y ="
                    + (srcView.getTop() + childHalfHeight));
            animateDragBackToPlace();

            // Saves the new order: the keys of every SavableItem, in adapter order, replace the
            // favourite list. A statistic is reported only when the first source differs from the
            // last target.
            if (reorderPending) {
                List<String> items = new ArrayList<String>();
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    ContentItem item = (ContentItem) mAdapter.getItem(i);
                    if (item instanceof SavableItem) {
                        items.add(String.valueOf(item.getKey()));
                    }
                }
                AppUsageManager.getInstance().setFavoriteApps(items);

                if (reorderFromPosition != reorderToPosition) {
                    StatsReporter.reportValue(getContext(), "ds_sbs", "ds_sbssap", 1);
                }
                reorderPending = false;
            }
        } else {
            Logger.debug("DragCurveGridView", "--touchEventsEnded two");

            cancelDrag();
        }
    }

    /**
     * With a single value, the animator treats dragBounds as the end and reads the start from the
     * drawable's bounds getter. The evaluator interpolates each edge linearly, so 0 to 100 at
     * fraction 0.25 gives 25. The view is disabled while it runs, and reset clears the snapshot
     * when it ends.
     */
    private void animateDragBackToPlace() {
        com.nineoldandroids.animation.TypeEvaluator rectEvaluator = new com.nineoldandroids.animation.TypeEvaluator<Rect>() {
            public Rect evaluate(float fraction, Rect startRect, Rect endRect) {
                return new Rect(interpolate(startRect.left, endRect.left, fraction), interpolate(startRect.top, endRect.top, fraction),
                        interpolate(startRect.right, endRect.right, fraction), interpolate(startRect.bottom, endRect.bottom, fraction));
            }

            public int interpolate(int from, int to, float fraction) {
                return (int) (from + ((to - from) * fraction));
            }
        };

        ObjectAnimator animator = ObjectAnimator.ofObject(dragDrawable, "bounds", rectEvaluator, new Object[]{dragBounds});
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });

        animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                isDragAnimating = true;
                updateEnabledState();
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                isDragAnimating = false;
                updateEnabledState();
                reset();
            }
        });
        animator.start();

    }

    /**
     * Runs after the adapter has moved the item and the views have been relaid, so each shifted
     * view starts translated back to its previous slot and slides to its new one. Moving from 0 to
     * 2, the items now at 0 and 1 came from 1 and 2, so each starts one slot ahead and slides
     * back.
     */
    private void animateReorder(int oldPosition, int newPosition) {
        Logger.debug("DragCurveGridView", "animateReorder old position = " + oldPosition + "-- new position = " + newPosition);
        reorderPending = true;
        boolean isForward = newPosition > oldPosition;
        List<com.nineoldandroids.animation.Animator> resultList = new LinkedList<com.nineoldandroids.animation.Animator>();
        if (isForward) {
            for (int pos = oldPosition; pos < newPosition; pos++) {
                View view = getViewForItemId(getItemIdAt(pos));

                Point oldPoint = itemPositions.get(pos);
                Point newPoint = itemPositions.get(pos + 1);

                // The offset points from the view's new slot to the slot it came from, and the
                // translation animates from there to zero.
                int offsetX = newPoint.x - oldPoint.x;
                int offsetY = newPoint.y - oldPoint.y;

                com.nineoldandroids.animation.AnimatorSet newTransSet = createTranslationSet(view, offsetX, 0, offsetY, 0);

                resultList.add(newTransSet);
            }
        } else {
            for (int pos = oldPosition; pos > newPosition; pos--) {
                View view = getViewForItemId(getItemIdAt(pos));

                Point oldPoint = itemPositions.get(pos);
                Point newPoint = itemPositions.get(pos - 1);

                int offsetX = newPoint.x - oldPoint.x;
                int offsetY = newPoint.y - oldPoint.y;

                com.nineoldandroids.animation.AnimatorSet newTransSet = createTranslationSet(view, offsetX, 0, offsetY, 0);

                resultList.add(newTransSet);
            }
        }

        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        animatorSet.playTogether(resultList);
        animatorSet.setDuration(300L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                isReorderAnimating = true;
                // The timestamp taken at the start throttles checkReorder, which waits 80 ms after
                // each reorder animation starts.
                lastReorderTime = System.currentTimeMillis();
                updateEnabledState();
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                isReorderAnimating = false;
                updateEnabledState();
            }
        });
        animatorSet.start();
    }

    private com.nineoldandroids.animation.AnimatorSet createTranslationSet(View view, float fromX, float toX, float fromY, float toY) {

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", new float[]{fromX, toX});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", new float[]{fromY, toY});

        com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
        set.playTogether(animatorX, animatorY);
        return set;
    }

    /**
     * Safe to call without a drag: reset only runs for an active drag, but the pointer is always
     * released.
     */
    public void cancelDrag() {
        if (isDragging) {
            reset();
        }
        isDragging = false;
        mActivePointerId = -1;
    }

    /**
     * Clears all drag state and makes every child visible again, which undoes the hiding done in
     * startDrag and by the reorder strategies.
     */
    private void reset() {
        Logger.debug("DragCurveGridView", "--total reset");
        visibleItemIds.clear();
        dragItemId = -1;
        dragDrawable = null;

        if (wobbleInEditMode && inEditMode) {
            startWobble();
        } else {
            stopWobble(true);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            } else {
                Logger.error("DragCurveGridView", "child can`t be null, err occurs");
            }
        }

        invalidate();
    }

    /**
     * The view is disabled while the drag-return or reorder animation is running and enabled again
     * when neither is.
     */
    private void updateEnabledState() {
        setEnabled(!(isDragAnimating || isReorderAnimating));
    }

    private boolean supportsHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Finds the slot whose cached centre is nearest the snapshot's centre, counting only slots
     * within half the snapshot width. A 100 px item makes a 115 px snapshot, so the range is 57
     * px. resultPosition starts as the current position, so when no slot is close enough nothing
     * changes.
     */
    private void checkReorder() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastReorderTime > 80) {
            mobileView = getViewForItemId(dragItemId);

            if (mobileView != null) {
                int originPosition = getPositionForView(mobileView);
                Logger.debug("DragCurveGridView", "get mobile view position = " + originPosition);
                Rect rect = dragDrawable.getBounds();
                int currentCenterX = rect.centerX();
                int currentCenterY = rect.centerY();
                int needRange = (rect.width() / 2);

                int resultPosition = originPosition;
                int distance = Integer.MAX_VALUE;
                int minDistance = distance;
                for (int i = 0; i < itemCount; i++) {
                    int itemCenterX = itemPositions.get(i).x;
                    int itemCenterY = itemPositions.get(i).y;

                    distance = (int) (Math.sqrt(Math.pow((currentCenterX - itemCenterX), 2) + Math.pow((currentCenterY - itemCenterY), 2)));

                    if (distance < needRange && distance < minDistance) {
                        minDistance = distance;

                        resultPosition = i;
                    }
                }

                if (originPosition != resultPosition) {
                    Logger.debug("DragCurveGridView", "need reorder ---orginPosition = " + originPosition + " ---resultPosition =" + resultPosition
                            + "--currentCenterX = " + currentCenterX + "--current centerY = " + currentCenterY);
                    Reorderable adapter = getAdapterInterface();

                    // Both ends must be movable and the target not locked; downX and downY are
                    // then moved to the current finger so later moves are measured from here.
                    if (resultPosition != -1 && adapter.isMovable(originPosition) && adapter.isMovable(resultPosition)
                            && (steadyListener == null || !steadyListener.isPositionLocked(resultPosition))) {

                        downY = lastY;
                        downX = lastX;

                        // The first reorder of a drag fixes the source position, and later ones
                        // only update the target, so endTouchEvents compares the overall start and
                        // end.
                        if (!reorderPending) {
                            reorderFromPosition = originPosition;
                            reorderToPosition = resultPosition;
                        } else {
                            reorderToPosition = resultPosition;
                        }

                        ReorderStrategy reorderStrategy;
                        // Both strategies wait for the next pre-draw so the animation starts from
                        // the new layout; they differ in when the dragged item's new view is
                        // looked up.
                        if (isPreLollipop()) {
                            reorderStrategy = new LegacyReorderStrategy();
                        } else {
                            reorderStrategy = new ModernReorderStrategy();
                        }
                        refreshVisibleItemIds(dragItemId);
                        notifyItemMoved(originPosition, resultPosition);
                        reorderStrategy.prepareReorder(originPosition, resultPosition);
                    } else {
                        refreshVisibleItemIds(dragItemId);
                    }
                }
            }
        }
    }

    /**
     * Deletes whichever position mobileView holds through the GridAdapter's listener; it does
     * nothing without a mobileView, a GridAdapter or a listener, but the snapshot is cleared
     * whenever mobileView is set.
     */
    public void performRemove() {
        if (mobileView != null) {
            dragDrawable = null;
            int pos = getPositionForView(mobileView);

            if (mAdapter instanceof GridAdapter) {
                GridAdapter.GridAdapterListener adapter = ((GridAdapter) mAdapter).getAppAdapter();
                if (adapter != null) {
                    StatsReporter.reportValue(getContext(), "ds_sbsdm", "ds_sbsdmo", 1);
                    adapter.onDelete(pos);
                }
            }
        }
    }

    private long getItemIdAt(int pos) {
        return getAdapter().getItemId(pos);
    }

    /**
     * Layout is requested because every item position and hit test is mirrored by the side.
     */
    public void setSlideSide(SlideSide slideSide) {
        this.slideSide = slideSide;
        requestLayout();
    }

    private interface ReorderStrategy {
        void prepareReorder(int from, int to);
    }

    private class ModernReorderStrategy implements ReorderStrategy {

        public void prepareReorder(int from, int to) {
            ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new ModernPreDrawListener(from, to));
        }

        private class ModernPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
            private final int fromPosition;
            private final int mTargetPosition;

            ModernPreDrawListener(int from, int to) {
                fromPosition = from;
                mTargetPosition = to;
            }

            /**
             * The listener removes itself so it fires only once per reorder. After the relayout it
             * shows the view that used to hold the dragged item, then hides the view that holds it
             * now, so the snapshot stays the only visible copy.
             */
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);

                animateReorder(fromPosition, mTargetPosition);

                assert mobileView != null;
                mobileView.setVisibility(VISIBLE);

                mobileView = getViewForItemId(dragItemId);
                assert mobileView != null;
                mobileView.setVisibility(INVISIBLE);

                return true;
            }
        }
    }

    private class LegacyReorderStrategy implements ReorderStrategy {

        /**
         * The current mobileView is captured as the start view, and the new holder of the dragged
         * item is looked up at once rather than in the pre-draw callback.
         */
        public void prepareReorder(int from, int to) {
            assert mobileView != null;
            ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new LegacyPreDrawListener(mobileView, from, to));
            mobileView = getViewForItemId(dragItemId);
        }

        private class LegacyPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
            private final View startView;
            private final int fromPosition;
            private final int mTargetPosition;

            LegacyPreDrawListener(View startView, int from, int to) {
                this.startView = startView;
                fromPosition = from;
                mTargetPosition = to;
            }

            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);

                animateReorder(fromPosition, mTargetPosition);

                startView.setVisibility(VISIBLE);
                if (mobileView != null) {
                    mobileView.setVisibility(INVISIBLE);
                }
                return true;
            }
        }
    }

    /**
     * Children are drawn first, then the drag snapshot above them, then the title along the menu's
     * outer edge.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (dragDrawable != null) {
            dragDrawable.draw(canvas);
        }

        if (title != null) { // 绘制菜单的标题
            // One-time title metrics: a 1 dp offset, an arc radius just under the menu height, and
            // a 6 dp lift off the path.
            if (titleOffset == 0 || titleRadius == 0) {
                titleOffset = DisplayUtils.dipToPx(mContext, 1);
                titleRadius = menuHeight - (titleOffset / 2);
                titleOffsetY = DisplayUtils.dipToPx(mContext, 6);
            }

            int scaledRadius = (int) (titleRadius * titleScale);

            if (titleRadius != 0) {
                if (titlePaint == null) {
                    titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    titlePaint.setColor(Color.WHITE);
                    titlePaint.setTextSize(DisplayUtils.dipToPx(mContext, 14));

                    // A current menu starts with an invisible title so fadeInTitle can bring it
                    // in; any other menu shows it at full alpha.
                    if ((mStatus & FLAG_FOR_CURRENT) > 0) {
                        titlePaint.setAlpha(0);
                    } else {
                        titlePaint.setAlpha(255);
                    }

                    // Centres the text on the quarter arc, whose length is pi*r/2: with r = 300
                    // and a 100 px title, the arc is about 471 px and the text starts about 185 px
                    // in. This is computed once, at whatever scale applies when the paint is
                    // created.
                    titleStartOffset = (int) (((Math.PI * scaledRadius) / 2 - titlePaint.measureText(title)) / 2);
                }

                if (titlePath == null) {
                    titlePath = new Path();
                }

                switch (slideSide) {
                    case LEFT:
                        if (leftTitleArc == null) {
                            leftTitleArc = new RectF(-scaledRadius, viewHeight - scaledRadius, scaledRadius, viewHeight + scaledRadius);
                        } else {
                            leftTitleArc.set(-scaledRadius, viewHeight - scaledRadius, scaledRadius, viewHeight + scaledRadius);
                        }

                        titlePath.reset();
                        // A circle centred on the bottom-left corner, swept from the top (-90)
                        // clockwise for 90 degrees, so the text reads from the top edge down
                        // toward the right.
                        titlePath.addArc(leftTitleArc, -90, 90);
                        break;
                    case RIGHT:
                        if (rightTitleArc == null) {
                            rightTitleArc = new RectF(viewWidth - scaledRadius, viewHeight - scaledRadius, viewWidth + scaledRadius, viewHeight
                                    + scaledRadius);
                        } else {
                            rightTitleArc.set(viewWidth - scaledRadius, viewHeight - scaledRadius, viewWidth + scaledRadius, viewHeight
                                    + scaledRadius);
                        }

                        titlePath.reset();
                        // Mirrored for the right side: from -180, the left of the circle centred
                        // on the bottom-right corner, clockwise up to the top.
                        titlePath.addArc(rightTitleArc, -180, 90);
                        break;
                }

                // The offsets scale with titleScale so the text shrinks with the arc; the negative
                // vertical offset lifts the text to the outer side of the path.
                canvas.drawTextOnPath(title, titlePath, titleScale * titleStartOffset, titleScale * -titleOffsetY, titlePaint);
            }
        }
    }

    /**
     * 改变菜单栏，重现标题的逻辑
     */
    public void fadeInTitle() {
        // for fade in title
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new AnticipateOvershootInterpolator(0.1f));
        animator.setDuration(500L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (titlePaint != null) {
                    // The animated fraction is mapped to a 0 to 255 alpha; postInvalidate repaints
                    // the title on every frame.
                    titlePaint.setAlpha((int) (255 * ((Float) animation.getAnimatedValue())));
                }
                postInvalidate();
            }
        });
        animator.start();
    }

    /**
     * 子项和标题的退场动画
     */
    public void playExitAnimation() {
        // Each of the first nine children fades out and slides toward the anchor corner;
        // fill-after keeps them hidden when the animation ends.
        for (int i = 0; i < getChildCount() && i < 9; i++) {
            View v = getChildAt(i);
            if (v != null) {
                AnimationSet set = new AnimationSet(false);
                set.setFillAfter(true);

                AlphaAnimation alpha = new AlphaAnimation(1, 0);
                alpha.setDuration(350);
                alpha.setInterpolator(new AccelerateInterpolator());

                TranslateAnimation translate = null;
                if (SlideSide.LEFT == slideSide) {
                    // On the left, the child's left edge moves to minus half its width and its top
                    // to the bottom edge, drawing it into the corner.
                    translate = new TranslateAnimation(0, -(v.getLeft() + childHalfWidth), 0, viewHeight - v.getTop());
                } else if (SlideSide.RIGHT == slideSide) {
                    translate = new TranslateAnimation(0, viewWidth - v.getLeft(), 0, viewHeight - v.getTop());
                }
                translate.setDuration(500);
                translate.setInterpolator(new AnticipateOvershootInterpolator(1.1f));

                set.addAnimation(alpha);
                set.addAnimation(translate);

                v.startAnimation(set);
            }
        }

        // for fade out title
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setInterpolator(new AnticipateOvershootInterpolator(0.1f));
        animator.setDuration(350L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Shrinking the scale also shrinks the title arc radius in dispatchDraw; alpha
                // follows the cube of the scale, so at 0.5 it is 255 * 0.125, about 31.
                titleScale = (Float) animation.getAnimatedValue();
                if (titleScale < 1 && titlePaint != null) {
                    titlePaint.setAlpha((int) (255 * Math.pow(titleScale, 3)));
                }
                postInvalidate();
            }
        });
        animator.start();
    }

    /**
     * Each attach restores the title scale, hides the title of a current menu and arms the
     * entrance animation, which runs on the next layout that has items.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        titleScale = 1f;
        if (titlePaint != null && (mStatus & FLAG_FOR_CURRENT) > 0) {
            titlePaint.setAlpha(0);
        }

        mStatus |= FLAG_WAIT_ENTRANCE;
    }

    /**
     * 设置菜单是否是当前菜单，修改状态
     *
     * @param current 当前菜单改为 true
     */
    public void setCurrent(boolean current) {
        if (current) {
            mStatus |= FLAG_FOR_CURRENT;
        } else {
            mStatus &= ~FLAG_FOR_CURRENT;
        }
    }

    /**
     * 创建从中心到子项View逐个出现的动画
     */
    public void playEntranceAnimation() {
        // Only the current menu animates. Inner items scale in over 1500 ms at once, and outer
        // items start 100 ms later and run 1400 ms, so all finish together.
        if ((mStatus & FLAG_FOR_CURRENT) > 0) {
            for (int i = 0; i < itemCount; i++) {
                if (i < 4) {
                    animateItemScale(getChildAt(i), 1500, 0);
                } else {
                    animateItemScale(getChildAt(i), 1400, 100);
                }
            }
        }
    }

    private void animateItemScale(View view, long duration, long startOffset) {
        if (view != null) {
            // Scales from nothing about the view's own centre, with an elastic ease-out.
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setInterpolator(new EaseElasticOutInterpolator(1500f));
            scale.setDuration(duration);
            scale.setStartOffset(startOffset);
            view.startAnimation(scale);
        }
    }

    /**
     * Passes each existing child back to the adapter as the view to reuse, so the items are
     * rebound in place after the edit state changes; child index i is used directly as the adapter
     * position.
     */
    private void refreshItemViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                mAdapter.getView(i, view, this);
            } else {
                Logger.error("DragCurveGridView", "refresh view,child can`t be null, err occurs");
            }
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        // In edit mode each layout request queues a follow-up on the main thread: with a single
        // item left, edit mode ends; otherwise startWobble is called. inEditMode is checked again
        // because it may have changed before the posted task runs.
        if (inEditMode) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (inEditMode) {
                        if (mAdapter.getCount() == 1) {
                            endDrag();
                        } else {
                            startWobble();
                        }
                    }
                }
            });
        }
    }

    public boolean isDragging() {
        return isDragging;
    }

    /**
     * Notified when a drag starts and on every swap, before the adapter moves.
     */
    public interface DragListener {
        void onItemSwapped(int fromPosition, int toPosition);

        void onDragStarted(int position);
    }

    public interface SteadyEventListener {
        /**
         * True marks a position that can neither be dragged nor receive a dragged item.
         */
        boolean isPositionLocked(int position);
    }

    public interface RemoveRegionListener {
        /**
         * inRegion is true while the finger is in the dead-zone circle in edit mode; drop is false
         * during moves and true on release, cancel or release of the tracked pointer.
         */
        void onRemoveRegion(boolean inRegion, boolean drop);
    }
}
