package com.dl.shell.scenerydispatcher.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.report.EntryReporter;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;

/**
 * Reports an install of a package whose entry was clicked within the last 24 hours.
 */
public class AppEventReporter implements AppMonitorService.Listener {

    private static final AppEventReporter instance = new AppEventReporter();

    public static AppEventReporter getInstance() {
        return instance;
    }

    @Override
    public void onAppInstalled(Context context, String pkg) {
        long clickTime = PreferenceHelper.getClickTime(context, pkg);
        String entry = PreferenceHelper.getEntryClick(context, pkg);
        if (clickTime > 0 && System.currentTimeMillis() - clickTime < 86400000L && !TextUtils.isEmpty(entry)) {
            EntryReporter.reportInstall(context, pkg, entry);
        }
    }
}
