/*
 * Loads Roboto typefaces from the app assets on first use and caches them in static fields, so
 * each font file is read once per process; also reports whether the current locale is English.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

public class FontUtils {

    private static Typeface robotoLightTypeface;
    private static Typeface robotoThinTypeface;

    /**
     * Type 2 selects the thin face; 1 and any other value fall back to the light face.
     */
    public static Typeface getTypeface(Context context, int type) {
        Typeface typeface = null;

        switch (type) {
            case 2:
                if (robotoThinTypeface == null) {
                    robotoThinTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Thin.ttf");
                }
                typeface = robotoThinTypeface;
                break;
            case 1:
            default:
                if (robotoLightTypeface == null) {
                    robotoLightTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Light.ttf");
                }
                typeface = robotoLightTypeface;
                break;
        }

        return typeface;
    }

    /**
     * Matches any locale whose string form starts with "en", such as en_US; any exception yields
     * false.
     */
    public static boolean isEnglishLocale(Context context) {
        try {
            Configuration conf = context.getResources().getConfiguration();
            String language = conf.locale.toString();
            if (language.startsWith("en")) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

}
