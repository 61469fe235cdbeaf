package cn.garrilix.motu.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        // This is in pixels, for the current orientation, so it changes on rotation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
