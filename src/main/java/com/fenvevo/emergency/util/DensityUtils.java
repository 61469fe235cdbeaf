package com.fenvevo.emergency.util;

import android.content.Context;

public class DensityUtils {

    /**
     * The density is cached on first use, so 48dp at density 1.5 gives 72px.
     */
    private static float density = 0;
    
    public static int dpToPx(Context ctx, float dp) {
        // Null context or a non-positive dp returns 0.
        if (ctx == null || dp <= 0) {
            return 0;
        }
        if (density == 0) {
            density = ctx.getResources().getDisplayMetrics().density;
        }
        return (int) (density * dp + 0.5f);
    }

}
