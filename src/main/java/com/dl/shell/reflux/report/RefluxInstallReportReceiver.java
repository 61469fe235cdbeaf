/*
 * Listens for package install and removal broadcasts and stores per-package timestamps through
 * PackageStateStore. A fresh install of a package is reported through ReportFacade.reportInstall
 * when a download time under 24 hours old and a non-empty entry are stored for it, and the install
 * time is saved after that. A removal only records an uninstall time. Both paths ignore broadcasts
 * that are part of an app update.
 */
package com.dl.shell.reflux.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dl.shell.reflux.PackageStateStore;
import com.dl.shell.scenerydispatcher.util.DebugLog;

import java.net.URI;

public class RefluxInstallReportReceiver extends BroadcastReceiver {

    protected static final boolean DEBUG = DebugLog.isEnabled();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) { // 应用安装
            onPackageAdded(context, intent);
        } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) { // 应用卸载
            onPackageRemoved(context, intent);
        }
    }

    /**
     * package被安装.
     */
    public static void onPackageAdded(Context context, Intent intent) {
        // During an update Android sends REMOVED and then ADDED with EXTRA_REPLACING set to true;
        // returning here keeps upgrades from being counted as new installs.
        final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (replacing) {
            return;
        }

        // The data string has the form package:<name>, so the scheme-specific part is the bare
        // package name.
        String pkgName = URI.create(intent.getDataString()).getSchemeSpecificPart();

        if (DEBUG) {
            DebugLog.e("Reflux", "应用安装 " + intent.getAction() + ", 包名 " + pkgName);
        }

        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        long downloadStartTime = PackageStateStore.getDownloadTime(context, pkgName);
        // 86400000 ms is 24 hours. A download started 23 hours ago is reported and one started 25
        // hours ago is not. A stored time of 0 or less is skipped.
        if (downloadStartTime > 0 && System.currentTimeMillis() - downloadStartTime < 86400000L) {
            final String entry = PackageStateStore.getEntry(context, pkgName);
            // 有下载时间 & 在一天之内 & 对应的entry不为空，上报安装app
            if (!TextUtils.isEmpty(entry)) {
                ReportFacade.reportInstall(context, pkgName, entry);
            }
        }

        // 记录安装时间
        PackageStateStore.saveInstallTime( context, pkgName, System.currentTimeMillis());

    }

    /**
     * package被移除
     */
    private void onPackageRemoved(Context context, Intent intent) {
        // Same update filter as onPackageAdded, so an upgrade does not record an uninstall time.
        final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (replacing) {
            return;
        }
        String pkgName = URI.create(intent.getDataString()).getSchemeSpecificPart();
        if (DEBUG) {
            DebugLog.e("Reflux", "应用卸载 " + intent.getAction() + ", 包名 " + pkgName);
        }

        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        // 记录卸载时间
        PackageStateStore.saveUninstallTime( context, pkgName, System.currentTimeMillis());
    }

}
