/*
 * Draws a marker drawable around each face reported by the camera, converting the camera's face
 * rectangles into view pixels. setFaces stores the latest faces and redraws, except that a switch
 * between no faces and some faces is held back 70 ms through the handler, so a change that
 * reverses within that window never reaches the screen. onDraw builds a matrix with
 * CameraUtil.prepareMatrix from the mirror flag and the display orientation, then pads, enlarges,
 * squares and clamps each mapped rectangle before drawing it. pause stops face updates and
 * setBlockDraw stops drawing; the focus callbacks only request a redraw.
 */
package cn.garrilix.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import cn.garrilix.camera.util.CameraUtil;

import com.baidu.motucommon.log.Logger;
import com.photo.beautycamera.R;

import jp.co.cyberagent.android.gpuimage.camera.CameraConfig;

public class FaceView extends View implements OrientationListener, FocusStateListener
{
    private int mOrientation = -1;

    private Drawable mDrawable;

    private Camera.Face[] faces;
    /**
     * Faces waiting for the delayed message; faces holds the set that onDraw uses.
     */
    private Camera.Face[] pendingFaces;

    private Matrix mMatrix = new Matrix();
    private RectF drawRect = new RectF();
    private Paint mPaint;
    private int mColor;

    private int focusWidth;
    private int focusHeight;

    private volatile boolean blockDraw;
    /**
     * True while message 1 is queued, which keeps at most one delayed swap pending.
     */
    private boolean delayPending = false;
    private boolean mirror;
    private boolean paused;

    private int displayOrientation;
    private int rotateDirection;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Cleared before the swap so the next empty/non-empty switch can schedule
                    // again.
                    delayPending = false;
                    faces = pendingFaces;
                    invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    public FaceView(Context context) {
        super(context);

        init();
    }

    public FaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        init();
    }

    private void init() {
        final Resources resources = getResources();

        mDrawable = resources.getDrawable(R.drawable.ic_camera_face_detecter);

        focusWidth = mDrawable.getIntrinsicWidth();
        focusHeight = mDrawable.getIntrinsicHeight();

        mColor = resources.getColor(R.color.blue_deep);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2f);
    }

    public void setFaces(Camera.Face[] faces) {
        if (!paused) {
            // Delays only a switch between empty and non-empty arrays while both are non-null.
            // Going from one face to none queues the empty array for 70 ms; if one face arrives
            // again first, the else branch cancels the message and the blank never shows.
            if (this.faces != null && faces != null && ((faces.length > 0 && this.faces.length == 0) ||
                    (faces.length == 0 && this.faces.length > 0))) {
                pendingFaces = faces;

                if (!delayPending) {
                    delayPending = true;
                    mHandler.sendEmptyMessageDelayed(1, 70l);
                }
            } else {
                if (delayPending) {
                    delayPending = false;
                    mHandler.removeMessages(1);
                }
                // Null arrays land here and take effect at once; onDraw draws nothing for null or
                // empty.
                this.faces = faces;
                invalidate();
            }
        }
    }

    /**
     * Only stored; like the mirror flag, it takes effect on the next draw.
     */
    public void setDisplayOrientation(int orientation) {
        displayOrientation = orientation;
        Logger.error("CAM FaceView", "mDisplayOrientation=" + orientation);
    }

    public void setRotateDirection(int direction) {
        rotateDirection = direction;
        invalidate();
    }

    @Override
    public void onOrientationChanged(int orientation, boolean forcedReset) {
        setRotateDirection(OrientationUtils.computeRotation(orientation, mOrientation));
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        Logger.error("CAM FaceView", "mMirror=" + mirror);
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setBlockDraw(boolean b) {
        blockDraw = b;
    }

    /**
     * Returns the first face's rectangle as the camera reported it, before any mapping and without
     * the score filter that onDraw applies.
     */
    public Rect getLastestFaceRect() {
        if (faces == null || faces.length == 0) {
            return null;
        } else {
            return faces[0].rect;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!blockDraw && faces != null && faces.length > 0) {
            int w = getWidth();
            int h = getHeight();
            // Swaps w and h unless the view's longer side already matches the orientation.
            // Example: a 1080x1440 view at orientation 90 swaps to w 1440 and h 1080, so
            // prepareMatrix receives 1080 then 1440, and dx and dy below are both 0.
            if (!(h > w && (displayOrientation == 0 || displayOrientation == 180))
                    && !(w > h && (displayOrientation == 90 || displayOrientation == 270))) {
                int tmp = w;
                w = h;
                h = tmp;
            }

            CameraUtil.prepareMatrix(mMatrix, mirror, displayOrientation, h, w);

            int dx = (getWidth() - h) / 2;
            int dy = (getHeight() - w) / 2;

            canvas.save();

            for (int i = 0; i < faces.length; i++) {
                // Faces scoring under 50 are skipped unless CameraConfig.ignoreFaceScore is set.
                if (!CameraConfig.ignoreFaceScore && faces[i].score < 50) {
                } else {

                    drawRect.set(faces[i].rect);

                    mMatrix.mapRect(drawRect);

                    mPaint.setColor(mColor);

                    drawRect.offset(dx, dy);

                    // Example with a 100x100 mapped rect at (200,300): the offset moves it to
                    // (187,274), and the inset grows it to (161,248)-(313,400). The result is a
                    // 152x152 box whose centre sits 13 px left of and 26 px above the face's
                    // centre.
                    final float padding = 26;//px

                    drawRect.offset(-1 * padding / 2, -1 * padding);
                    drawRect.inset(padding * -1, padding * -1);

                    // A box narrower than the drawable grows on each side by half the shortfall
                    // plus the padding: focusWidth 200 against a width of 152 grows each side by
                    // 50, to a width of 252.
                    if (drawRect.width() < focusWidth) {
                        drawRect.inset(-1 * (focusWidth - drawRect.width()) / 2 - padding, 0);
                    }
                    if (drawRect.height() < focusHeight) {
                        drawRect.inset(0, -1 * (focusHeight - drawRect.height()) / 2 - padding);
                    }

                    // The shorter side grows to match the longer one, so the marker is square.
                    if (drawRect.width() < drawRect.height()) {
                        drawRect.inset(-1f * (drawRect.height() - drawRect.width()) / 2f, 0);
                    } else if (drawRect.height() < drawRect.width()) {
                        drawRect.inset(0, -1f * (drawRect.width() - drawRect.height()) / 2f);
                    }

                    // Compared with getLeft, getRight, getTop and getBottom, which give the view's
                    // position in its parent; the shift keeps the size and corrects one side per
                    // axis.
                    if (drawRect.left < getLeft()) {
                        drawRect.offset(getLeft() - drawRect.left, 0);
                    } else if (drawRect.right > getRight()) {
                        drawRect.offset(getRight() - drawRect.right, 0);
                    }

                    if (drawRect.top < getTop()) {
                        drawRect.offset(0, getTop() - drawRect.top);
                    } else if (drawRect.bottom > getBottom()) {
                        drawRect.offset(0, getBottom() - drawRect.bottom);
                    }

                    mDrawable.setBounds((int) drawRect.left, (int) drawRect.top, (int) (drawRect.right), (int) (drawRect.bottom));
                    mDrawable.draw(canvas);
                }

            }

            canvas.restore();
        }
        super.onDraw(canvas);
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    @Override
    public void onFocusStart() {
        postInvalidate();
    }

    @Override
    public void onFocusSuccess(boolean timeout) {
        postInvalidate();
    }

    @Override
    public void onFocusFail(boolean timeout) {
        postInvalidate();
    }

    /**
     * Drops the drawn faces; a delayed message already queued still applies pendingFaces when it
     * fires.
     */
    @Override
    public void clear() {
        faces = null;
        postInvalidate();
    }
}
