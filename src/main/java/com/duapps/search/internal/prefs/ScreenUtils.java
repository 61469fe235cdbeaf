package com.duapps.search.internal.prefs;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels for the float window.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // The width and height follow the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen's diagonal: a circle of this radius drawn from the icon, wherever the icon sits,
     * covers the whole screen.
     */
    public static int getCircleSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1080 x 1920 gives a hypot of about 2202.9, which ceil makes 2203. Rounding up
        // means the circle never stops just short of a corner.
        return (int) Math.ceil(Math.hypot(metrics.widthPixels, metrics.heightPixels));
    }
}
