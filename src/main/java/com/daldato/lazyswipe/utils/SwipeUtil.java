package com.daldato.lazyswipe.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Device checks for the swipe menu.
 */
public class SwipeUtil {
    /** System properties that name ROMs which block floating windows unless the user allows them. */
    private static final String[] RESTRICTED_ROM_PROPERTIES = {
            "ro.miui.ui.version.name", "ro.build.version.emui", "ro.build.display.id.flyme"};

    /**
     * True on ROMs that refuse floating windows to apps by default.
     */
    public static boolean isRestrictedDevice(Context context) {
        for (String property : RESTRICTED_ROM_PROPERTIES) {
            // One set property is enough. A null from getSystemProperty counts as not set.
            if (!TextUtils.isEmpty(getSystemProperty(property))) {
                return true;
            }
        }
        return false;
    }

    static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure
            // gives null, which callers treat as the property not being set.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
