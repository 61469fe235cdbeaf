package cn.garrilix.camera.util;

import android.graphics.Point;
import android.graphics.RectF;

import cn.garrilix.lib.utils.DensityUtils;

/**
 * Where the camera preview lies on the screen: a panel as wide as the screen and as high as it,
 * the preview fitted to its width from the top padding down, and the strip left below it. Sizes
 * come from {@link DensityUtils}, so {@code DensityUtils.init} must have run.
 */
public class PreviewLayoutHelper {
    /** Height of the bar of controls at the bottom of the screen, in dp. */
    private static final float BOTTOM_BAR_DP = 110f;

    private final boolean portrait;
    private final int panelWidth;
    private final int maxPreviewHeight;
    private final int bottomBarHeight;

    private int previewWidth;
    private int previewHeight;
    private int paddingLeft;
    private int paddingTop;
    private RectF touchArea;

    public PreviewLayoutHelper(boolean portrait) {
        this.portrait = portrait;
        // In landscape the screen's two sides swap roles for the panel.
        this.panelWidth = portrait ? DensityUtils.screenWidth : DensityUtils.screenHeight;
        this.maxPreviewHeight = portrait ? DensityUtils.screenHeight : DensityUtils.screenWidth;
        // Stored in pixels; this needs DensityUtils to be initialised.
        this.bottomBarHeight = DensityUtils.dpToPx(BOTTOM_BAR_DP);
        // Until a preview size is set, the preview fills the whole panel.
        this.previewWidth = panelWidth;
        this.previewHeight = maxPreviewHeight;
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * Takes the camera's preview size (long side first) and fits it to the panel's width, no
     * higher than the panel.
     */
    public void setPreviewSize(int cameraWidth, int cameraHeight) {
        int longSide = Math.max(cameraWidth, cameraHeight);
        int shortSide = Math.min(cameraWidth, cameraHeight);
        // A zero side is ignored and the previous size kept, since it would divide by zero below.
        if (shortSide == 0) {
            return;
        }
        previewWidth = panelWidth;
        // The long product avoids int overflow. Example: a 1080 px panel with a 1920×1080 camera
        // gives a height of 1920. With a 1800 px maximum the height is capped at 1800 and the
        // width becomes 1800 × 1080 / 1920 = 1012.
        previewHeight = (int) ((long) panelWidth * longSide / shortSide);
        if (previewHeight > maxPreviewHeight) {
            previewHeight = maxPreviewHeight;
            previewWidth = (int) ((long) maxPreviewHeight * shortSide / longSide);
        }
    }

    /** Takes the size that the preview frame was laid out at. */
    public void applyPreviewSize(Point size) {
        previewWidth = size.x;
        previewHeight = size.y;
    }

    public void setOffset(int left, int top) {
        paddingLeft = left;
        paddingTop = top;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPanelWidth() {
        return panelWidth;
    }

    public int getMaxPreviewHeight() {
        return maxPreviewHeight;
    }

    public int getBottomBarHeight() {
        return bottomBarHeight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    /** The strip between the preview's bottom and the screen's, never negative. */
    public int getPaddingBottom() {
        // Zero when the top padding plus the preview already reach the screen's bottom.
        return Math.max(0, maxPreviewHeight - paddingTop - previewHeight);
    }

    /** Whether the bottom bar sits below the preview instead of over it. */
    public boolean isBottomPanelVisible() {
        // Example: the 110 dp bar is 330 px at density 3, so the strip below the preview must be
        // at least that high.
        return getPaddingBottom() >= bottomBarHeight;
    }

    public void setTouchArea(float left, float top, float right, float bottom) {
        touchArea = new RectF(left, top, right, bottom);
    }

    /** Whether a screen point falls in the touch-to-shoot area, or in the preview before one is set. */
    public boolean isInPreview(float x, float y) {
        // Once set, the touch area replaces the preview rectangle completely.
        if (touchArea != null) {
            return touchArea.contains(x, y);
        }
        // Half-open: points on the right and bottom edges are outside.
        return x >= paddingLeft && x < paddingLeft + previewWidth
                && y >= paddingTop && y < paddingTop + previewHeight;
    }
}
