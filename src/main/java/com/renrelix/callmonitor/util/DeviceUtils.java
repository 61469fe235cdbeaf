package com.renrelix.callmonitor.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renrelix.callmonitor.RenreLixSdk;

/**
 * Device facts for the sdk: ids, app version, screen size, and whether the device makes calls.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            // Empty string, never null, on any failure.
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getScreenWidth() {
        // System resources, so no Context is needed; the value is the display's width in pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest for positive values: 3 dp at density 1.5 is
        // 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Only a device with a phone radio gets call cards.
     */
    public static boolean isDeviceAllowed() {
        TelephonyManager tm = (TelephonyManager) RenreLixSdk.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as no phone radio.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
