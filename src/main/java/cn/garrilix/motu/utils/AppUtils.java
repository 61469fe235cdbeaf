package cn.garrilix.motu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.daldato.lockscreen.ChargingManager;

public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details, since only whether the package is known
            // matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher activity; false when it has none. */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // Needed because the context may be an application or a service rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** Whether the app's own charging screen is switched on. */
    public static boolean isLocalChargeOpen(Context context) {
        return ChargingManager.getInstance(context).isOpen();
    }
}
