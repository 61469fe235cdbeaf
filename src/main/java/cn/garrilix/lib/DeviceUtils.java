package cn.garrilix.lib;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class DeviceUtils {

    /** The language of the current locale, e.g. "en" or "zh". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A null locale falls back to the JVM default locale.
        return locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage();
    }

    /** A tablet has a large or extra large screen. */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits. The size constants rise from small to extra large, so
        // >= LARGE takes both large and extra large.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTabletDevice(Context context) {
        return isTablet(context);
    }
}
