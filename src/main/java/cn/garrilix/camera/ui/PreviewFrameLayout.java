/*
 * Relative layout hosting the camera preview. It fills the size its parent offers and, when both a
 * preview size and a PreviewLayoutHelper are set, resizes itself to the preview's proportions
 * within DensityUtils limits and passes the result to the helper. Size changes go to a
 * SizeChangedListener, and each layout pass goes through a LayoutChangeDispatcher to its listener.
 * A face view stub is inflated at inflation time only when face detection is enabled.
 */
package cn.garrilix.camera.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import cn.garrilix.camera.util.PreviewLayoutHelper;
import cn.garrilix.camera.util.PreviewSize;
import cn.garrilix.lib.utils.DensityUtils;

import com.baidu.motucommon.log.Logger;
import com.photo.beautycamera.R;

public class PreviewFrameLayout extends RelativeLayout implements LayoutChangeNotifier {
    private PreviewLayoutHelper previewView = null;
    private PreviewSize previewSize = null;
    private double aspectRatio;

    private SizeChangedListener sizeChangedListener;

    private LayoutChangeDispatcher layoutChangeDispatcher;

    public PreviewFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setAspectRatio(4d / 3d);

        layoutChangeDispatcher = new LayoutChangeDispatcher(this);

    }

    @Override
    protected void onFinishInflate() {
        if (jp.co.cyberagent.android.gpuimage.camera.CameraConfig.faceDetectionEnabled) {
            ViewStub faceStub = (ViewStub) findViewById(R.id.face_view_stub);
            if (faceStub != null) {
                faceStub.inflate();
            }
        }
    }

    /**
     * Ratios at or below 0 throw; requestLayout runs only when the value actually changes.
     */
    public void setAspectRatio(double ratio) {
        if (ratio <= 0.0) {
            throw new IllegalArgumentException();
        }

        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int previewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int previewHeight = MeasureSpec.getSize(heightMeasureSpec);


        // Both specs become EXACTLY with the offered sizes, so the layout fills whatever it is
        // given, whatever the mode.
        super.onMeasure(MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));

        if (previewSize != null && previewView != null) {
            previewView.applyPreviewSize(layoutPreview(previewSize));
        }
    }


    public void setOnSizeChangedListener(SizeChangedListener listener) {
        sizeChangedListener = listener;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (sizeChangedListener != null) {
            sizeChangedListener.onPreviewSizeChanged(w, h);
        }
    }

    public void setOnLayoutChangeListener(LayoutChangeListener listener) {
        layoutChangeDispatcher.setOnLayoutChangeListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The dispatcher is notified after super.onLayout, so the children are already placed.
        layoutChangeDispatcher.onLayoutChanged(changed, left, top, right, bottom);
    }

    private Point layoutPreview(PreviewSize previewSize) {
        // Existing params are cast to RelativeLayout.LayoutParams, which throws ClassCastException
        // for any other type.
        ViewGroup.LayoutParams chderenViewLayoutParams = getLayoutParams();

        RelativeLayout.LayoutParams lp;
        if (chderenViewLayoutParams != null) {
            lp = (LayoutParams) chderenViewLayoutParams;
        } else {
            lp = new LayoutParams(0, 0);
        }
        // Width starts at previewMaxWidth, and height follows previewSize.width /
        // previewSize.height. Example: a maximum width of 1080 and a size of 1280x960 give a
        // height of 1440; with previewMaxHeight 1300, the height caps at 1300 and the width
        // becomes 975.
        lp.width = DensityUtils.previewMaxWidth;
        lp.height = (int) ((double) lp.width * previewSize.width / previewSize.height);
        if (lp.height > DensityUtils.previewMaxHeight) {
            lp.height = DensityUtils.previewMaxHeight;
            lp.width = (int) ((double) lp.height * previewSize.height / previewSize.width);
        }

        // Pinned to the top, centred horizontally, and pushed down by the helper's top padding.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.setMargins(0, previewView.getPaddingTop(), 0, 0);
        setLayoutParams(lp);

        // Runs during onMeasure, so it requests a further layout pass.
        requestLayout();
        Logger.info("CAM_preview", "resize[" + lp.width + "x" + lp.height + "]");

        return new Point(lp.width, lp.height);
    }

    public static interface SizeChangedListener {
        void onPreviewSizeChanged(int w, int h);
    }
}
