package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * One layer of the editor: a bitmap shown in its own ImageView through a matrix, inside the
 * content layout of an ImageTouchController. Subclasses (the base picture, the stickers) decide
 * how gestures move them.
 */
public class ImageControl {
    public ImageView imageView;
    public Bitmap mBitmap;
    public Matrix imageMatrix = new Matrix();
    protected ImageTouchController container;
    protected int viewWidth;
    protected int viewHeight;
    public int bitmapWidth;
    public int bitmapHeight;
    protected boolean rotateEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean translateEnabled = true;

    /** Where the layer's bitmap lands in the view, and its centre. */
    public static class Bounds {
        public final RectF rect;
        public final FloatPoint center;

        Bounds(RectF rect) {
            this.rect = rect;
            this.center = new FloatPoint(rect.centerX(), rect.centerY());
        }
    }

    public ImageControl(ImageView imageView, Bitmap bitmap, ImageTouchController container) {
        this.imageView = imageView;
        this.container = container;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The view size is read once here; later resizes are not picked up.
        viewWidth = container.getViewWidth();
        viewHeight = container.getViewHeight();
        setBitmapOnly(bitmap);
    }

    private void setBitmapOnly(Bitmap bitmap) {
        mBitmap = bitmap;
        // A null bitmap counts as 0 x 0, which containsPoint and the fitting code treat as empty.
        bitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
        bitmapHeight = bitmap == null ? 0 : bitmap.getHeight();
    }

    /**
     * Shows the bitmap in the view with the current matrix; false when there is nothing to show.
     */
    public boolean applyBitmap() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return false;
        }
        imageView.setImageBitmap(mBitmap);
        imageView.setImageMatrix(imageMatrix);
        return true;
    }

    /**
     * Moves the layer by (dx, dy) when translation is on.
     */
    public boolean moveBy(float dx, float dy) {
        if (!translateEnabled) {
            return false;
        }
        imageMatrix.postTranslate(dx, dy);
        imageView.setImageMatrix(imageMatrix);
        return true;
    }

    /**
     * Moves, scales and rotates the layer for one gesture step. With useFixedValues the given
     * scale and degrees are used; otherwise a pointer moving from startPoint to endPoint turns
     * and scales the layer around its centre.
     */
    public void transform(float dx, float dy, float scale, boolean multiTouch, FloatPoint startPoint,
            FloatPoint endPoint, boolean useFixedValues, double degrees) {
        Matrix moveMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        Matrix rotateMatrix = new Matrix();
        // The centre is taken before this step changes anything, so scaling and rotation pivot
        // where the layer is now.
        FloatPoint center = getTransformedBounds().center;
        if (translateEnabled) {
            moveMatrix.postTranslate(dx, dy);
        }
        if (scaleEnabled) {
            // Without two pointers, or with fixed values, the given scale is used as is; 1 leaves
            // the size unchanged.
            float factor = scale;
            if (multiTouch && !useFixedValues && startPoint != null && endPoint != null) {
                float startDistance = FloatPoint.distance(center, startPoint);
                // Guards against a pointer starting exactly on the centre, which would divide by
                // zero.
                if (startDistance > 0) {
                    // Ratio of distances from the centre: 100 px at start and 150 px at end gives
                    // 1.5.
                    factor = FloatPoint.distance(center, endPoint) / startDistance;
                }
            }
            scaleMatrix.postScale(factor, factor, center.x, center.y);
        }
        // Rotation needs two pointers; a one-finger drag only moves and scales.
        if (rotateEnabled && multiTouch) {
            if (useFixedValues) {
                rotateMatrix.setRotate((float) degrees, center.x, center.y);
            } else if (startPoint != null && endPoint != null) {
                FloatPoint rotation = FloatPoint.computeRotation(startPoint, endPoint, center);
                rotateMatrix.setSinCos(rotation.x, rotation.y, center.x, center.y);
            }
        }
        concatMatrices(moveMatrix, scaleMatrix, rotateMatrix);
    }

    /**
     * Scales and rotates around the centre first, then moves.
     */
    protected void concatMatrices(Matrix moveMatrix, Matrix scaleMatrix, Matrix rotateMatrix) {
        imageMatrix.postConcat(scaleMatrix);
        imageMatrix.postConcat(rotateMatrix);
        imageMatrix.postConcat(moveMatrix);
        imageView.setImageMatrix(imageMatrix);
        imageView.invalidate();
    }

    protected void postMatrix(Matrix matrix) {
        imageMatrix.postConcat(matrix);
        imageView.setImageMatrix(imageMatrix);
    }

    /**
     * True when the point (view coordinates) falls on the layer's bitmap as it is drawn now.
     */
    public boolean containsPoint(FloatPoint point, int pointerIndex) {
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return false;
        }
        Matrix inverse = new Matrix();
        if (!imageMatrix.invert(inverse)) {
            return false;
        }
        // Maps the point back into bitmap pixels, so a rotated layer is tested by its true shape,
        // not by its bounding box.
        FloatPoint local = point.transform(inverse);
        // The edges count as inside.
        return local.x >= 0 && local.y >= 0 && local.x <= bitmapWidth && local.y <= bitmapHeight;
    }

    public Bounds getTransformedBounds() {
        // For a rotated layer mapRect gives the axis-aligned box around it.
        RectF rect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        imageMatrix.mapRect(rect);
        return new Bounds(rect);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Returns the live matrix; composeBitmap copies it before changing it.
     */
    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public void setMatrix(Matrix matrix) {
        // Copies the values, so later changes to the argument do not affect this layer.
        imageMatrix.set(matrix);
        imageView.setImageMatrix(imageMatrix);
        imageView.invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Replaces the bitmap and shows it with the current matrix.
     */
    public void setBitmap(Bitmap bitmap) {
        setBitmapOnly(bitmap);
        imageView.setImageBitmap(bitmap);
        imageView.setImageMatrix(imageMatrix);
    }

    public void recycleBitmap() {
        // The view stops drawing the bitmap before it is recycled.
        imageView.setImageBitmap(null);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        // Sizes drop to 0, so later hit tests and fits treat the layer as empty.
        setBitmapOnly(null);
    }

    /**
     * Redraws the view after the bitmap's pixels were changed in place.
     */
    public void refresh() {
        imageView.setImageBitmap(mBitmap);
        imageView.setImageMatrix(imageMatrix);
        imageView.invalidate();
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setTranslateEnabled(boolean enabled) {
        translateEnabled = enabled;
    }
}
