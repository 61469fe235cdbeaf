/*
 * Loads the two Roboto weights from app assets on first request and caches them in static fields
 * for the whole process. It also reports whether the current locale is English.
 */
package com.dl.shell.scenerydispatcher.baseui;

import android.content.Context;
import android.graphics.Typeface;

public class FontHelper {

    public static final int LIGHT = 1;
    public static final int THIN = 2;
    private static Typeface lightTypeface = null;
    private static Typeface thinTypeface = null;

    /**
     * Any type other than THIN, unknown values included, falls back to the light font. The context
     * is used only on the first load of each weight, and later calls return the cached instance.
     */
    public static Typeface getTypeface(Context context, int type) {

        switch (type) {
            case THIN:
                if (thinTypeface == null) {
                    thinTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
                }
                return thinTypeface;
            case LIGHT:
            default:
                if (lightTypeface == null) {
                    lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                }
                return lightTypeface;
        }
    }

    public static boolean isEnglishLocale(Context context) {
        try {
            // The locale string looks like "en_US" or "en", so every English variant matches. Any
            // exception along the lookup chain yields false.
            String country = context.getResources().getConfiguration().locale.toString();
            if (country.startsWith("en")) return true;
        } catch (Exception e) {
            // Ignore
        }
        return false;
    }
}
