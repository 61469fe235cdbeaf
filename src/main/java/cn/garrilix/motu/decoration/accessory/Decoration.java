/*
 * Places decorations over a base image and rescales them, and draws a selection frame with handles
 * around the selected one. It also supplies the icon list for picking a decoration. Decoration
 * positions itself with moveBy and sets scale limits from the view and bitmap sizes. Its transform
 * method clamps scaling against those limits, which follow the base image's zoom. DecorationFrame
 * and DecorationHandles follow the selected control from the container's list with overlay views
 * in the content layout. DecorationIconAdapter loads asset icons on a worker thread and publishes
 * them on the main thread.
 */
package cn.garrilix.motu.decoration.accessory;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import cn.garrilix.motu.image.FloatPoint;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.image.ImageTouchController;

public class Decoration extends ImageControl {
    /**
     * Static, so each moveBy on any Decoration replaces maxScale and scaleThreshold for every
     * instance; 4.0 and 0.05 apply only until the first moveBy.
     */
    private static float maxScale = 4.0f;
    private static float scaleThreshold = 0.05f;
    /**
     * Base image's matrix values[0] captured at placement; transform divides the base image's
     * current values[0] by it so the limits follow later zooming of the base image.
     */
    private float baseScale;
    /**
     * Only assigned true here; it gates only the rotation matrix, while the inherited
     * rotateEnabled gates the whole pointer scale-and-rotate branch.
     */
    private boolean rotationEnabled = true;

    public Decoration(ImageView imageView, Bitmap bitmap, ImageTouchController imageTouchController) {
        super(imageView, bitmap, imageTouchController);
    }

    @Override
    public boolean moveBy(float dx, float dy) {
        // Nothing is moved or measured unless the superclass accepts the bitmap, and the caller
        // then gets false.
        if (!super.applyBitmap()) {
            return false;
        }
        this.imageMatrix.postTranslate(dx, dy);
        this.imageView.setImageMatrix(this.imageMatrix);
        // Zooms about the view centre by viewHeight/800, e.g. a 1600 px tall view doubles the
        // decoration.
        scaleMatrix(((float) this.viewHeight) / 800.0f);
        // scale limits derive from the smaller view-to-bitmap ratio
        float canvasViewHeight = ((float) this.viewHeight) / ((float) this.bitmapHeight);
        float canvasViewWidth = ((float) this.viewWidth) / ((float) this.bitmapWidth);
        // E.g. a 1080x1920 view and a 540x480 bitmap give ratios 4 and 2, so maxScale is 2 and
        // scaleThreshold 0.002.
        maxScale = canvasViewHeight < canvasViewWidth ? canvasViewHeight : canvasViewWidth;
        scaleThreshold = canvasViewHeight < canvasViewWidth ? canvasViewHeight * 0.001f : 0.001f * canvasViewWidth;
        float[] values = new float[9];
        this.container.getBaseImage().getImageMatrix().getValues(values);
        this.baseScale = values[0];
        this.imageView.invalidate();
        return true;
    }

    @Override
    public boolean applyBitmap() {
        // Centres the bitmap in the view; integer division drops a half pixel, e.g. (1080-301)/2 =
        // 389.
        return moveBy((float) ((this.viewWidth - this.mBitmap.getWidth()) / 2), (float) ((this.viewHeight - this.mBitmap.getHeight()) / 2));
    }

    private Matrix scaleMatrix(float value) {
        Matrix matrix = new Matrix();
        matrix.postScale(value, value, (float) (this.viewWidth / 2), this.viewHeight / 2);
        postMatrix(matrix);
        return matrix;
    }

    @Override
    public void transform(float dx, float dy, float scale, boolean multiTouch, FloatPoint startPoint, FloatPoint endPoint, boolean useFixedValues, double degrees) {
        float pointerScale;
        FloatPoint forwardRotationVector;
        Matrix moveMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        Matrix rotateMatrix = new Matrix();
        Matrix currentMatrix = this.imageMatrix;
        FloatPoint localCenter = new FloatPoint();
        localCenter.set(this.bitmapWidth / 2, this.bitmapHeight / 2);
        FloatPoint center = localCenter.transform(currentMatrix);
        float[] values = new float[9];
        this.imageMatrix.getValues(values);
        // Scale magnitude from the first matrix column, so rotation does not change it: a scale of
        // 2 rotated 90 degrees gives sqrt(0+4) = 2.
        float currentScale = (float) Math.sqrt((double) ((values[0] * values[0]) + (values[1] * values[1])));
        float[] baseValues = new float[9];
        this.container.getBaseImage().getImageMatrix().getValues(baseValues);
        // E.g. base values[0] 1.0 at placement and 1.5 now gives ratio 1.5, so a maxScale of 2
        // allows up to 3.
        float baseScaleRatio = baseValues[0] / this.baseScale;
        boolean scaledOrRotated = false;
        if (this.rotateEnabled && multiTouch) {
            float startDistance = FloatPoint.distance(center, startPoint);
            // Ratio of the second pointer's distance from the decoration centre now to its
            // starting distance, e.g. 100 to 150 gives 1.5.
            pointerScale = FloatPoint.distance(center, endPoint) / startDistance;
            if (useFixedValues) {
                pointerScale = scale;
            }
            float newScale = pointerScale * currentScale;
            // A step is cancelled only if it moves further past a limit; a step back toward the
            // allowed range still applies.
            if ((newScale > maxScale * baseScaleRatio && pointerScale > 1.0f) || (newScale < scaleThreshold * baseScaleRatio && pointerScale < 1.0f)) {
                pointerScale = 1.0f;
            }
            // Hard cap independent of the view: at currentScale 2.5, a pointerScale of 1.5 (giving
            // 3.75) is reset to 1.
            if (newScale > 3.0f) {
                pointerScale = 1.0f;
            }
            scaleMatrix.postScale(pointerScale, pointerScale, center.x, center.y);
            forwardRotationVector = FloatPoint.computeRotation(startPoint, endPoint, center);
            if (this.rotationEnabled) {
                if (useFixedValues) {
                    rotateMatrix.setRotate((float) degrees, center.x, center.y);
                } else {
                    rotateMatrix.setSinCos(forwardRotationVector.x, forwardRotationVector.y, center.x, center.y);
                }
            }
            scaledOrRotated = true;
        }
        // fixed values always translate; a pointer gesture translates only when it did not scale or rotate
        if ((useFixedValues || !scaledOrRotated) && this.translateEnabled) {
            moveMatrix.postTranslate(dx, dy);
        }
        // The scale argument is clamped by the same two rules as the pointer ratio.
        float resultScale = currentScale * scale;
        if ((resultScale > maxScale * baseScaleRatio && scale > 1.0f) || (resultScale < scaleThreshold * baseScaleRatio && scale < 1.0f)) {
            scale = 1.0f;
        }
        if (resultScale > 3.0f) {
            scale = 1.0f;
        }
        // With fixed values the scale was already applied as pointerScale, so applying it here
        // would square it.
        if (!(useFixedValues && scaledOrRotated)) {
            scaleMatrix.postScale(scale, scale, center.x, center.y);
        }
        // All three matrices are always passed; those not set are identity.
        concatMatrices(moveMatrix, scaleMatrix, rotateMatrix);
    }
}
