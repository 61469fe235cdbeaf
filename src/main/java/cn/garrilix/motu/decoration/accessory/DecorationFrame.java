/*
 * Shows a frame over the selected control from the container's list and hides it again. show makes
 * a control the selection and centres the frame bitmap on its transformed bounds. applyControl
 * overlays a highlight rectangle drawn in the control's bitmap coordinates and puts the sub
 * control image on the control's translation point. hide clears the selection, takes the frame
 * view out of the layout and hides both overlays. toggleVisible flips frameVisible and routes to
 * show or hide.
 */
package cn.garrilix.motu.decoration.accessory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garrilix.motu.image.FloatPoint;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.image.ImageTouchController;

public class DecorationFrame extends ImageControl {
    protected RelativeLayout contentLayout;
    /**
     * Its view is added to the layout in the constructor but stays hidden until a control is
     * applied; hitsSubControl reports hits only while it is VISIBLE.
     */
    protected ImageControl subControl;
    private Bitmap highlightBitmap;
    private ImageView highlightView;
    /**
     * Public and set by show and hide, so it can differ from what is on screen if changed
     * directly.
     */
    public boolean frameVisible;

    public DecorationFrame(ImageView imageView, Bitmap bitmap, ImageView subView, Bitmap subBitmap, ImageTouchController imageTouchController) {
        super(imageView, bitmap, imageTouchController);
        this.frameVisible = true;
        this.contentLayout = imageTouchController.getContentLayout();
        this.subControl = new ImageControl(subView, subBitmap, imageTouchController);
        this.subControl.setRotateEnabled(false);
        this.subControl.setScaleEnabled(false);
        this.contentLayout.addView(this.subControl.imageView);
        this.subControl.imageView.setVisibility(View.INVISIBLE);
        setRotateEnabled(false);
        setScaleEnabled(false);
    }

    @Override
    public boolean applyBitmap() {
        return super.applyBitmap();
    }

    public boolean hitsSubControl(FloatPoint point, int pointerIndex) {
        if (this.subControl.getImageView().getVisibility() != View.VISIBLE) {
            return false;
        }
        return this.subControl.containsPoint(point, pointerIndex);
    }

    public void toggleVisible() {
        this.frameVisible = !this.frameVisible;
        refreshVisibility();
    }

    private void refreshVisibility() {
        if (this.frameVisible) {
            // Showing always selects the last control. With an empty list there is nothing to
            // select, so show is not called.
            if (this.container.getControls().size() > 0) {
                show(this.container.getControls().size() - 1);
            }
        } else {
            hide();
        }
    }

    public void show(int index) {
        // An out-of-range index throws. If the target is not VISIBLE, nothing changes, not even
        // selectedIndex or frameVisible.
        if (index < 0 || index >= this.container.getControls().size()) {
            throw new IllegalArgumentException();
        }
        // The list holds plain objects, so the cast throws if an element is not an ImageControl.
        ImageControl targetControl = (ImageControl) this.container.getControls().get(index);
        if (targetControl.getImageView().getVisibility() == View.VISIBLE) {
            this.container.selectedIndex = index;
            this.frameVisible = true;
            applyControl(targetControl);
            double centerX = targetControl.getTransformedBounds().center.x;
            double centerY = targetControl.getTransformedBounds().center.y;
            // E.g. a transformed centre of (500, 400) with a 200x100 frame bitmap translates the
            // frame to (400, 350).
            double left = centerX - ((double) (this.bitmapWidth / 2));
            double top = centerY - ((double) (this.bitmapHeight / 2));
            this.imageMatrix.reset();
            this.imageMatrix.postTranslate((float) left, (float) top);
            this.imageView.setImageMatrix(this.imageMatrix);
            // hide removes the frame view from the layout, so it is added again here; if it is
            // still a child it is only raised above the others.
            int childCount = this.contentLayout.getChildCount();
            int indexOfChild = this.contentLayout.indexOfChild(this.imageView);
            if (indexOfChild >= 0 && indexOfChild < childCount) {
                this.imageView.bringToFront();
            } else {
                this.contentLayout.addView(this.imageView);
            }
            this.imageView.invalidate();
        }
    }

    /**
     * Errors are printed and swallowed, so if drawHighlight fails, placeSubControl is skipped for
     * this control and show still completes.
     */
    protected void applyControl(ImageControl control) {
        try {
            drawHighlight(control);
            placeSubControl(control);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        // -1 marks no selection.
        this.container.selectedIndex = -1;
        int childCount = this.contentLayout.getChildCount();
        int indexOfChild = this.contentLayout.indexOfChild(this.imageView);
        if (indexOfChild >= 0 && indexOfChild < childCount) {
            this.contentLayout.removeView(this.imageView);
        }
        hideHighlight();
        hideSubControl();
        this.frameVisible = false;
    }

    private void placeSubControl(ImageControl control) {
        float[] values = new float[9];
        control.getImageMatrix().getValues(values);
        // values[2] and values[5] are where the control's bitmap origin lands, truncated to whole
        // pixels, so the sub control sits on that corner even when the control is rotated.
        int translateY = (int) values[5];
        int translateX = (int) values[2];
        Matrix matrix = new Matrix();
        // Subtracting half the sub bitmap's size centres it on that point, e.g. a 40x40 icon at
        // (300, 200) is placed at (280, 180).
        matrix.postTranslate((float) (translateX - (this.subControl.bitmapWidth / 2)), (float) (translateY - (this.subControl.bitmapHeight / 2)));
        this.subControl.setMatrix(matrix);
        this.subControl.imageView.bringToFront();
        this.subControl.imageView.setVisibility(View.VISIBLE);
    }

    private Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // White at alpha 216 out of 255.
        paint.setColor(Color.argb(216, 255, 255, 255));
        paint.setStrokeWidth(8.0f);
        return paint;
    }

    private void drawHighlight(ImageControl control) {
        float scale;
        // A zero-width or zero-height control gets no highlight, since a bitmap of that size could
        // not be created.
        if (control.bitmapWidth != 0 && control.bitmapHeight != 0) {
            if (this.highlightView == null) {
                this.highlightView = new ImageView(this.imageView.getContext());
                this.highlightView.setLayoutParams(new ViewGroup.LayoutParams(this.viewWidth, this.viewHeight));
                this.highlightView.setScaleType(ImageView.ScaleType.MATRIX);
                // The highlight view is created once and then reused; on this first call the
                // stroke is not divided by the control's scale.
                this.highlightBitmap = Bitmap.createBitmap(control.bitmapWidth, control.bitmapHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(this.highlightBitmap);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                // Right and bottom are bitmap size minus 1 so the edges fall on the bitmap's last
                // pixel column and row.
                canvas.drawRect(new Rect(0, 0, control.bitmapWidth - 1, control.bitmapHeight - 1), createStrokePaint());
                this.highlightView.setImageBitmap(this.highlightBitmap);
                this.contentLayout.addView(this.highlightView);
            } else {
                this.highlightBitmap = Bitmap.createBitmap(control.bitmapWidth, control.bitmapHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(this.highlightBitmap);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                float[] values = new float[9];
                control.imageMatrix.getValues(values);
                scale = (float) Math.sqrt((double) ((values[0] * values[0]) + (values[1] * values[1])));
                Paint paint = createStrokePaint();
                // keep the on-screen stroke width constant regardless of the control's scale
                paint.setStrokeWidth(8.0f / scale);
                Rect rect = new Rect(0, 0, control.bitmapWidth - 1, control.bitmapHeight - 1);
                canvas.drawRect(rect, paint);
                this.highlightView.setImageBitmap(this.highlightBitmap);
            }
            // Sharing the control's matrix makes the rectangle cover the control exactly, through
            // any scale or rotation.
            this.highlightView.setImageMatrix(control.imageMatrix);
            this.highlightView.bringToFront();
            this.highlightView.setVisibility(View.VISIBLE);
        }
    }

    private void hideHighlight() {
        if (this.highlightView != null) {
            this.highlightView.setVisibility(View.GONE);
        }
    }

    private void hideSubControl() {
        if (this.subControl != null) {
            this.subControl.imageView.setVisibility(View.GONE);
        }
    }
}
