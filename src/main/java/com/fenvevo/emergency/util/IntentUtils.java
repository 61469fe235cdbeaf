/*
 * Helpers built on PackageManager. They check whether a package is installed or an intent has a
 * handler, open another package's main activity, and pass an APK file to the system installer.
 * Activities are started with FLAG_ACTIVITY_NEW_TASK so a non-activity context can start them. The
 * install path uses canHandleIntent to choose between two intents.
 */
package com.fenvevo.emergency.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.fenvevo.emergency.config.EmergencyConstants;

import java.io.File;
import java.util.List;

public class IntentUtils {

	public static boolean isPackageInstalled(Context context, String pkg) {
		// A null or empty name returns false without asking the package manager.
		if (pkg == null || "".equals(pkg)) {
			return false;
		}
		try {
			// An unknown package makes getApplicationInfo throw NameNotFoundException, and that
			// exception is what reports absence here.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
			if (info != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return false;
	}

    public static void startMainActivity(Context context, String pkg) {
        Intent intent = new Intent();
        // With only ACTION_MAIN and a package set, and no category, the first resolved activity is
        // used, and it need not be the launcher entry.
        intent.setAction(android.content.Intent.ACTION_MAIN);
        intent.setPackage(pkg);
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        // When nothing resolves, nothing starts and no error is raised, and only the debug log
        // records the size 0.
        if (list.size() > 0) {
            ResolveInfo resolveInfo = list.get(0);
            if (EmergencyConstants.DEBUG) {
                Log.e("emergency_new", "startMainAcitivity pkg  info.activityInfo.name="
                        + resolveInfo.activityInfo.name);
            }

            Intent newIntent = new Intent();
            // An explicit component built from the resolved class name starts exactly that
            // activity.
            newIntent.setComponent(new ComponentName(pkg, resolveInfo.activityInfo.name));
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
        }
        if (EmergencyConstants.DEBUG) {
            Log.e("emergency_new", "startMainAcitivity pkg  list.size=" + list.size());
        }
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        // Both a null list and an empty list count as "no handler".
        return list != null && list.size() > 0;
    }

    public static void installApk(final Context context, final String filePath) {
        installApkInternal(context, filePath);
    }

    public static void installApkInternal(final Context context, final String filePath) {
        Intent intent;
        // From API 14, ACTION_INSTALL_PACKAGE is tried first. If no activity resolves it, the code
        // uses ACTION_VIEW with the APK MIME type, which is also the only path on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.fromFile(new File(filePath)));
            if (!canHandleIntent(context, intent)) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)),
                        "application/vnd.android.package-archive");
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
