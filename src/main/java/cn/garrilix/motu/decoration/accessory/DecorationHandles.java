/*
 * DecorationFrame with one more handle: a flag image is kept on the selected control's top-right
 * corner. The flag goes with the sub control and highlight when a control is applied and is hidden
 * with them. hitsFlag reports touches on the flag only while it is shown.
 */
package cn.garrilix.motu.decoration.accessory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garrilix.motu.image.FloatPoint;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.image.ImageTouchController;

import com.photo.beautycamera.R;

public class DecorationHandles extends DecorationFrame {
    ImageControl flagControl;

    public DecorationHandles(ImageView imageView, Bitmap bitmap, ImageView subView, Bitmap subBitmap, ImageTouchController imageTouchController) {
        super(imageView, bitmap, subView, subBitmap, imageTouchController);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Context context = imageView.getContext();
        this.contentLayout = imageTouchController.getContentLayout();
        ImageView flagView = new ImageView(context);
        flagView.setLayoutParams(layoutParams);
        flagView.setScaleType(ImageView.ScaleType.MATRIX);
        // The flag bitmap comes from the drawable resource flag_convert_n; the cast throws if that
        // resource is not a BitmapDrawable.
        Bitmap flagBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.flag_convert_n)).getBitmap();
        this.flagControl = new ImageControl(flagView, flagBitmap, imageTouchController);
        this.flagControl.setRotateEnabled(false);
        this.flagControl.setScaleEnabled(false);
        this.contentLayout.addView(this.flagControl.imageView);
        // Added hidden, so hitsFlag returns false until a control has been applied.
        this.flagControl.imageView.setVisibility(View.INVISIBLE);
    }

    public boolean hitsFlag(FloatPoint point, int pointerIndex) {
        if (this.flagControl.getImageView().getVisibility() != View.VISIBLE) {
            return false;
        }
        return this.flagControl.containsPoint(point, pointerIndex);
    }

    @Override
    protected void applyControl(ImageControl control) {
        // The flag is placed outside the superclass's try block, so an exception here is not
        // swallowed.
        super.applyControl(control);
        placeFlag(control);
    }

    private void placeFlag(ImageControl control) {
        float[] values = new float[9];
        control.getImageMatrix().getValues(values);
        // the flag sits on the control's top-right corner
        Point cornerPoint = FloatPoint.transformPoint(new Point(control.bitmapWidth, 0), control.getImageMatrix());
        Matrix matrix = new Matrix();
        // E.g. a corner at (600, 120) and a 50x50 flag give a translation of (575, 95), centring
        // the flag on the corner.
        matrix.postTranslate((float) (cornerPoint.x - (this.flagControl.bitmapWidth / 2)), (float) (cornerPoint.y - (this.flagControl.bitmapHeight / 2)));
        this.flagControl.setMatrix(matrix);
        this.flagControl.imageView.bringToFront();
        this.flagControl.imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // The flag is hidden after the frame, highlight and sub control.
        super.hide();
        hideFlag();
    }

    private void hideFlag() {
        if (this.flagControl != null) {
            this.flagControl.imageView.setVisibility(View.GONE);
        }
    }
}
