package cn.garrilix.lib;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Device identity and screen size.
 */
public class DeviceInfo {

    /** The Android id of this device, or the given default when it has none. */
    public static String getDeviceId(Context context, String defaultId) {
        // ANDROID_ID can be null or empty, and both cases fall back to the default.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? defaultId : id;
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        // A fresh DisplayMetrics each call, so callers never share or change one another's result.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
