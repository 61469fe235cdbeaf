// Stand-in for MeetMe's HorizontalListView (com.meetme.android.horizontallistview, not served by
// Maven Central): an AdapterView that lays its adapter's items out in a row, with a gap of the
// divider width between them, scrolls and flings sideways and reports taps as item clicks.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int dividerWidth;
    /** Pixels scrolled from the start of the row. */
    private int offset;
    private int contentWidth;
    private boolean dataChanged = true;
    private boolean dragging;
    private final OverScroller scroller;
    private final GestureDetector gestures;
    private final Rect hit = new Rect();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!dragging && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                dragging = true;
                offset = clamp(offset + (int) dx);
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                scroller.fling(offset, 0, (int) -vx, 0, 0, maxOffset(), 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hit);
                    if (hit.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        offset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at position starts at the left edge. */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            scrollTo(getChildAt(position).getLeft() - getPaddingLeft() + offset);
        }
    }

    /** Sets the gap, in pixels, between two items. */
    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    /** Scrolls smoothly until x pixels of the row lie left of the view. */
    public void scrollTo(int x) {
        scroller.forceFinished(true);
        scroller.startScroll(offset, 0, clamp(x) - offset, 0);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dataChanged) {
            removeAllViewsInLayout();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
            dataChanged = false;
        }
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, height),
                    lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(w, h);
            contentWidth += child.getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrX();
        }
        offset = clamp(offset);
        int x = getPaddingLeft() - offset;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
        if (!scroller.isFinished()) {
            postOnAnimation(flingStep);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        endDragOn(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = gestures.onTouchEvent(ev);
        endDragOn(ev);
        return handled || super.onTouchEvent(ev);
    }

    private void endDragOn(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
    }

    private int maxOffset() {
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxOffset()));
    }
}
