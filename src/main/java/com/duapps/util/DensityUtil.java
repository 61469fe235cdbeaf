/*
 * Converts dp to pixels in two ways: from the display's current metrics on each call, or from a
 * density read once and kept in a static. Also checks that the caller is on the main thread.
 */
package com.duapps.util;

import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtil {

    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static float cachedDensity = 0;

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 3 dp at density 2.75 is 8.25 + 0.5 = 8.75, which gives 8.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        // Queries the default display through the application context's WindowManager on every
        // call.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    /**
     * @param context
     *            requires Non Null context.
     * @param dp
     *            a positive dp value
     * @return
     */
    public static int dpToPxCached(Context context, float dp) {
        // A null context or non-positive dp yields 0 instead of throwing.
        if (context == null || dp <= 0) {
            return 0;
        }
        if (cachedDensity == 0) {
            // The density is cached for good, so 10 dp at density 1.5 gives 15 px.
            cachedDensity = context.getResources().getDisplayMetrics().density;
        }
        int px = (int) (dp * cachedDensity + 0.5f);
        return px;
    }

    public static void checkMainThread() {
        // Throws unless the current thread is the main looper's thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Expected to run on UI thread!");
        }
    }
}
