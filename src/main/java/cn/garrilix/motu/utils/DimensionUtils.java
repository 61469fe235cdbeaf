package cn.garrilix.motu.utils;

import android.content.Context;

public class DimensionUtils {

    public static float dpToPxFloat(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Rounded to the nearest pixel. */
    public static int dpToPx(Context context, int dp) {
        // For example, density 2.75 and 3 dp give 8.25, which rounds to 8 px.
        return Math.round(dpToPxFloat(context, dp));
    }
}
