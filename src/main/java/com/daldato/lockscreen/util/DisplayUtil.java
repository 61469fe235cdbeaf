/*
 * Converts dp and sp values to pixels using the display's density, and answers two display
 * questions: a view's natural height and whether density is at least 160 dpi. Each method is a
 * stateless static helper that reads metrics from the given Context.
 */
package com.daldato.lockscreen.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Displayer utils.
 */
public class DisplayUtil {

    public static int dp2px(Context context, int dp) {
        float density = getDensity(context);
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        int px = (int)(dp * density + 0.5f);
        return px;
    }

    public static float dpToPxFloat(Context context, int dp) {
        float density = getDensity(context);
        float px = (dp * density + 0.5f);
        return px;
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static float getDensity(Context context) {
        // If any step of reading the window metrics throws, this 160.0f starting value is
        // returned.
        float density = 160.0f;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
        } catch (Exception e) {
        }
        return density;
    }

    /**
     * Get current view height.
     */
    public static int getViewHeight(View view) {
        int result = 0;

        if (view != null) {
            // UNSPECIFIED specs put no bound on size, so the measured height is the view's own
            // desired height; a null view yields 0.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            result = view.getMeasuredHeight();
        }

        return result;
    }

    /**
     * Determine if current density is high.
     */
    public static boolean isHighDensity(Context context) {
        boolean ret = false;

        Resources resources = context.getResources();
        if (resources != null) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (dm != null) {
                ret = (dm.densityDpi >= 160);
            }
        }

        return ret;
    }
}
