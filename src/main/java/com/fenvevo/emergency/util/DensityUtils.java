package com.fenvevo.emergency.util;

import android.content.Context;

public class DensityUtils {

    /**
     * The density is truncated to an int and cached on first use, so 1.5 becomes 1 and 48dp gives
     * 48px.
     */
    private static int density = 0;
    
    public static int dpToPx(Context ctx, float dp) {
        // Null context or a non-positive dp returns 0.
        if (ctx == null || dp <= 0) {
            return 0;
        }
        if (density == 0) {
            density = (int) ctx.getResources().getDisplayMetrics().density;
        }
        return (int) (density * dp + 0.5f);
    }

}
