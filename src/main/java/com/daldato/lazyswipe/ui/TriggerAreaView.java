/*
 * Preview that fills the left and/or right bottom-corner trigger zones with a translucent colour.
 * Sizes come from the same min/max dimension resources and percent formula as
 * SwipeWindowTriggerView, and start at their minimums. setTriggerAreaPercent and the two side
 * setters change the state, and each posts an invalidate so onDraw repaints using the view size
 * recorded in onSizeChanged.
 */
package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.daldato.lazyswipe.AppResources;

public class TriggerAreaView extends View {

    private Paint mPaint;
    /**
     * Fill colour shared by all trigger rectangles, set once on the paint in initPaint.
     */
    private int statusBarColor = 0x5FE3E5F3;

    /**
     * These start at the minimum resources until setTriggerAreaPercent runs.
     */
    private int triggerWidth;
    private int triggerHeight;
    private int bottomTriggerHeight;
    private boolean leftTrigger;
    private boolean rightTrigger;
    private int viewWidth;
    private int viewHeight;
    private int minWidth;
    private int maxWidth;
    private int widthRange;
    private int minHeight;
    private int maxHeight;
    private int heightRange;
    private int minLandWidth;
    private int maxLandWidth;
    private int landRange;

    public TriggerAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TriggerAreaView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Resources r = getResources();
        minWidth = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_min_width);
        maxWidth = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_max_width);
        widthRange = maxWidth - minWidth;
        minHeight = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_min_height);
        maxHeight = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_max_height);
        heightRange = maxHeight - minHeight;
        minLandWidth = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_min_land);
        maxLandWidth = r.getDimensionPixelSize(AppResources.DimenRes.duswipe_trigger_area_max_land);
        landRange = maxLandWidth - minLandWidth;

        triggerWidth = minWidth;
        triggerHeight = minHeight;
        bottomTriggerHeight = minLandWidth;

        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(statusBarColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each enabled side draws two rectangles flush with the bottom edge. One is a vertical
        // strip of edge width × side height against the screen side; the other is a horizontal
        // strip of trigger width × edge height next to it.
        int sideStartY = viewHeight - triggerHeight;
        int bottomStartY = viewHeight - bottomTriggerHeight;
        int bottomRightStart = viewWidth - bottomTriggerHeight;

        if (leftTrigger) {
            canvas.drawRect(0, sideStartY, bottomTriggerHeight, viewHeight, mPaint);
            canvas.drawRect(bottomTriggerHeight, bottomStartY, bottomTriggerHeight + triggerWidth, viewHeight, mPaint);
        }
        if (rightTrigger) {
            canvas.drawRect(bottomRightStart - triggerWidth, bottomStartY, bottomRightStart, viewHeight, mPaint);
            canvas.drawRect(bottomRightStart, sideStartY, viewWidth, viewHeight, mPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void setTriggerAreaPercent(int scale) {
        updateTriggerSizes(scale);
        // postInvalidate lets the percent and the side toggles be changed from a non-UI thread.
        postInvalidate();
    }

    private void updateTriggerSizes(int scale) {
        // Same truncated linear formula as the trigger window: min 10 and max 30 at percent 50
        // give 20.
        triggerWidth = (int) (minWidth + widthRange * (scale + 0.5f) / 100);
        triggerHeight = (int) (minHeight + heightRange * (scale + 0.5f) / 100);
        bottomTriggerHeight = (int) (minLandWidth + landRange * (scale + 0.5f) / 100);
    }

    public void setLeftTrigger(boolean leftTrigger) {
        this.leftTrigger = leftTrigger;
        postInvalidate();
    }

    public void setRightTrigger(boolean rightTrigger) {
        this.rightTrigger = rightTrigger;
        postInvalidate();
    }
}
