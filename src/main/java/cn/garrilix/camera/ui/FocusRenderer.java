/*
 * Draws an autofocus box at a chosen point and shows it for one focus cycle. The box position
 * comes from centerFocus, setFocusAt or setFocus, each ignored while a cycle is active so the box
 * stays put. onFocusStart begins a cycle drawn with mDrawable; onFocusSuccess or onFocusFail
 * switches to successDrawable or defaultDrawable. onDraw clears focusActive after drawing that
 * result once, so later draws leave the view blank until the next start. setBlockFocus suppresses
 * all drawing and resets the cycle.
 */
package cn.garrilix.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.garrilix.camera.util.CameraUtil;
import cn.garrilix.lib.utils.DensityUtils;

import com.photo.beautycamera.R;

/**
 * 自动聚焦框
 */
public class FocusRenderer extends View implements OrientationListener, FocusStateListener {

    private int mOrientation = -1;

    private Drawable mDrawable;
    private Drawable defaultDrawable;
    private Drawable successDrawable;

    /**
     * Box in view coordinates, holding the last position set while no cycle was active.
     */
    private RectF focusRect;

    /**
     * Focus是否正在进行，从onFocusStart开始算，到onFocusSuccess/onFocusFail后绘制完成结束算
     */
    private volatile boolean focusActive;
    /**
     * onFocusStart执行后为true，onFocusSuccess/onFocusFail执行后为false
     */
    private boolean focusing;
    /**
     * onFocusSuccess执行后为true，显示聚焦成功框
     */
    private boolean focusSucceeded;

    private int focusWidth;
    private int focusHeight;

    private boolean blockFocus;

    private int rotateDirection;

    /**
     * Vertical offset subtracted from the touch Y in setFocusAt.
     */
    private int startFromTop = 0;

    public FocusRenderer(Context context) {
        super(context);

        focusRect = new RectF();
        blockFocus = false;

        init();
    }

    public FocusRenderer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        focusRect = new RectF();
        blockFocus = false;

        init();
    }

    private void init() {
        final Resources resources = getResources();

        // Each state has its own Drawable object, so setting bounds on one leaves the others'
        // bounds alone.
        mDrawable = resources.getDrawable(R.drawable.ic_camera_auto_focus);
        defaultDrawable = resources.getDrawable(R.drawable.ic_camera_auto_focus);
        successDrawable = resources.getDrawable(R.drawable.ic_camera_auto_focus);

        focusWidth = mDrawable.getIntrinsicWidth();
        focusHeight = mDrawable.getIntrinsicHeight();
    }

    public void setRotateDirection(int direction) {
        rotateDirection = direction;
        invalidate();
    }

    @Override
    public void onOrientationChanged(int orientation, boolean forcedReset) {
        setRotateDirection(OrientationUtils.computeRotation(orientation, mOrientation));
    }

    public void setStartFromTop(int startFromTop) {
        this.startFromTop = startFromTop;
    }

    /**
     * Portrait uses no offset; landscape subtracts topPadding from later touches.
     */
    public void updateStartFromTop(boolean portrait, int topPadding) {
        if (portrait) {//竖屏
            setStartFromTop(0);
        } else {//横屏
            setStartFromTop(topPadding);
        }
    }

    public int getStartTop() {
        return startFromTop;
    }

    /**
     * @param width  相对于view的范围
     * @param height 相对于view的范围
     */
    public void centerFocus(int width, int height) {
        if (!focusActive) {
            int cx;
            int cy;

            cx = (int) (width / 2);
            cy = (int) (height / 2);

            int x = cx - focusWidth / 2;
            int y = cy - focusHeight / 2;

            // Clamped with bounds 0 and width - focusWidth; for example, a width of 1080 and a
            // focusWidth of 200 give x = 540 - 100 = 440, inside the bounds.
            x = CameraUtil.clamp(x, 0, width - focusWidth);
            y = CameraUtil.clamp(y, 0, height - focusHeight);

            Rect rect = new Rect(x, y, x + focusWidth, y + focusHeight);

            focusRect.set(rect);
        }
    }

    /**
     * @param touchX   相对于view的位置
     * @param touchY   相对于view的位置
     * @param width    相对于view的范围
     * @param height   相对于view的范围
     */
    public void setFocusAt(float touchX, float touchY, int width, int height) {
        DensityUtils.dpToPx(48);
        final int cx = (int) touchX;
        // Example: touch (500, 400) with startFromTop 100 and a 200x200 box gives cx 500 and cy
        // 300, and a box from (400,200) to (600,400) when that lies inside the bounds.
        final int cy = (int) (touchY - startFromTop);

        // Position updates are ignored while a cycle runs, so the box stays where focusing
        // started.
        if (!focusActive) {
            int x = cx - focusWidth / 2;
            int y = cy - focusHeight / 2;

            x = CameraUtil.clamp(x, 0, width - focusWidth);
            y = CameraUtil.clamp(y, 0, height - focusHeight);

            Rect rect = new Rect(x, y, x + focusWidth, y + focusHeight);

            focusRect.set(rect);
        }
    }

    /**
     * 传入的Rect直接用于onDraw的绘制
     */
    @Deprecated
    public void setFocus(Rect rect) {
        if (!focusActive) {
            focusRect.set(rect);
        }
    }

    public void setBlockFocus(boolean b) {
        blockFocus = b;

        if (b) {
            clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While blocked, even super.onDraw is skipped.
        if (!blockFocus) {
            if (!focusActive) {
                super.onDraw(canvas);
            } else {
                canvas.save();

                if (focusing) {
                    mDrawable.setBounds((int) focusRect.left, (int) focusRect.top, (int) focusRect.right, (int) focusRect.bottom);
                    mDrawable.draw(canvas);
                } else if (focusSucceeded) {
                    successDrawable.setBounds((int) focusRect.left, (int) focusRect.top, (int) focusRect.right, (int) focusRect.bottom);
                    successDrawable.draw(canvas);
                    // Clearing the flag inside the draw shows the result once; the next draw takes
                    // the inactive branch and paints no box.
                    focusActive = false;
                } else {
                    defaultDrawable.setBounds((int) focusRect.left, (int) focusRect.top, (int) focusRect.right, (int) focusRect.bottom);
                    defaultDrawable.draw(canvas);
                    focusActive = false;
                }

                canvas.restore();
                super.onDraw(canvas);
            }
        }
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    @Override
    public void onFocusStart() {
        // A start during an active cycle is ignored and keeps the current box, even when that
        // cycle's result has not been drawn yet.
        if (!focusActive) {
            focusActive = true;
            focusing = true;
            focusSucceeded = false;

            postInvalidate();
        }
    }

    @Override
    public void onFocusSuccess(boolean timeout) {
        // focusActive stays true so the next draw shows the result box.
        focusing = false;
        focusSucceeded = true;
        postInvalidate();
    }

    @Override
    public void onFocusFail(boolean timeout) {
        focusing = false;
        focusSucceeded = false;
        postInvalidate();
    }

    @Override
    public void clear() {
        // focusing is left as it is; the next onFocusStart sets it again before it is read.
        focusActive = false;
        focusSucceeded = false;
        postInvalidate();
    }
}
