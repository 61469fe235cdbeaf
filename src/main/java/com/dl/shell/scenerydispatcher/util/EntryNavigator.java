package com.dl.shell.scenerydispatcher.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dl.shell.scenerydispatcher.caller.CallerMonitor;
import com.dl.shell.scenerydispatcher.report.EntryReporter;

/**
 * Opens what an entry page recommends: the app itself when installed, else its store page.
 * The entries (ad texts of the recommended apps) come from the config's white app list.
 */
public class EntryNavigator {

    public static void navigate(Context context, String pkg, String entry, String source) {
        // An installed app is opened directly. Otherwise a market: link is used with a referrer,
        // which is encoded as one parameter so its "&"s don't split the outer query.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg
                    + "&referrer=" + Uri.encode("utm_source=" + context.getPackageName()
                    + "&utm_medium=" + entry + "&utm_campaign=" + source)));
        }
        // When nothing handles market: links, the web store page is tried instead.
        if (!start(context, intent)) {
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
        // The navigation is reported even when both starts failed.
        report(context, pkg, entry, source);
    }

    public static void openAction(Context context, String action) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
    }

    /**
     * NEW_TASK is needed for contexts that are not activities. A failed start is logged and
     * returns false.
     */
    private static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            DebugLog.e("ShellScene", "open failed: " + intent, e);
            return false;
        }
    }

    public static void report(Context context, String pkg, String from, String source) {
        EntryReporter.reportNavigate(context, pkg, from, source);
    }

    public static long getInstallTime(Context context) {
        try {
            // Returns 0 when this package's info can't be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getEntry(Context context) {
        // Returns null when no white app list is stored.
        return PreferenceHelper.getWhiteAppList(context);
    }

    public static void updateEntry(Context context, String entries) {
        CallerMonitor.getInstance().load(entries);
    }

    public static void startNavigation(Context context) {
        updateEntry(context, getEntry(context));
    }
}
