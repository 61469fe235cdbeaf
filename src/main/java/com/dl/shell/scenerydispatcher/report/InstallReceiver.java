package com.dl.shell.scenerydispatcher.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dl.shell.scenerydispatcher.monitor.AppMonitorService;

/**
 * Hands each newly installed package to the app monitor.
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only first installs pass. Updates (EXTRA_REPLACING) and intents without a package URI
        // are dropped.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && intent.getData() != null) {
            // The scheme-specific part of a package: URI is the package name.
            AppMonitorService.getInstance(context).onPackageAdded(intent.getData().getSchemeSpecificPart());
        }
    }
}
