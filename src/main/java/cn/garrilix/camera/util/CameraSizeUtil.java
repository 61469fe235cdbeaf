package cn.garrilix.camera.util;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/** Picks the picture and preview sizes for the camera screen. */
public class CameraSizeUtil {

    /** Aspect ratios closer than this count as equal. */
    private static final double ASPECT_TOLERANCE = 0.05;

    /**
     * The largest picture size whose long side stays within twice the screen height (the front
     * camera's within the screen height), which is plenty for the 1200 px photo that is saved;
     * when every size is larger, the smallest one. Null when the camera lists none.
     */
    public static PreviewSize getBestPictureSize(Context context, List<Camera.Size> sizes,
            boolean front, int screenHeight) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Example: on a 1920 px high screen the back camera may use sizes up to a 3840 px long
        // side, the front camera only up to 1920.
        int maxSide = front ? screenHeight : screenHeight * 2;
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            // Strict comparison, so of two sizes with the same area the first one listed wins.
            if (longSide <= maxSide && (best == null || area(size) > area(best))) {
                best = size;
            }
            if (smallest == null || area(size) < area(smallest)) {
                smallest = size;
            }
        }
        // Every size is over the limit, so the smallest one is the closest choice.
        if (best == null) {
            best = smallest;
        }
        // Long side first, whichever way round the camera reports it.
        return new PreviewSize(Math.max(best.width, best.height), Math.min(best.width, best.height));
    }

    /**
     * The preview size whose aspect ratio matches the picture's: the largest such one (within the
     * screen's long side when limitToScreen is set); with no match, the one of the closest ratio.
     */
    public static Camera.Size getBestPreviewSize(Context context, List<Camera.Size> sizes,
            double targetRatio, boolean limitToScreen) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int maxSide = Integer.MAX_VALUE;
        if (limitToScreen) {
            android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The screen's long side in pixels, whichever orientation the display metrics report.
            maxSide = Math.max(dm.widthPixels, dm.heightPixels);
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Ratio of long side to short side, so targetRatio must be given the same way: 4:3 is
            // about 1.333 and 16:9 about 1.778, which lie far outside the 0.05 tolerance of each
            // other.
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE
                    && Math.max(size.width, size.height) <= maxSide
                    && (best == null || area(size) > area(best))) {
                best = size;
            }
        }
        // The fallback ignores the screen limit and takes the first size with the smallest ratio
        // difference.
        if (best == null) {
            double minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
                if (Math.abs(ratio - targetRatio) < minDiff) {
                    minDiff = Math.abs(ratio - targetRatio);
                    best = size;
                }
            }
        }
        return best;
    }

    private static int area(Camera.Size size) {
        return size.width * size.height;
    }
}
