package com.daldato.lazyswipe.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversion.
 */
public class DisplayUtils {
    /** Screens at least this tall (dp) show the new, larger ad card style. */
    private static final int NEW_STYLE_MIN_HEIGHT_DP = 640;

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static boolean shouldUseNewStyle(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height in dp. For example, 1280 px at density 2.0 is exactly 640 dp and gets the new
        // style.
        return metrics.heightPixels / metrics.density >= NEW_STYLE_MIN_HEIGHT_DP;
    }
}
