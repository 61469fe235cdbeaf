package com.renrelix.callmonitor.util;

import android.os.Build;

import java.util.Locale;

/**
 * Build and locale facts for the device info string.
 */
public class LocaleUtil {

    /**
     * Only getManufacturer and getModel need the instance; the others are static.
     */
    private static final LocaleUtil instance = new LocaleUtil();

    public static LocaleUtil getInstance() {
        return instance;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static Locale getLocale() {
        // Read at each call; the default can change while the app runs.
        return Locale.getDefault();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
