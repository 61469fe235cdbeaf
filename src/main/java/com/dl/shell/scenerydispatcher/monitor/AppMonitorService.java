package com.dl.shell.scenerydispatcher.monitor;

import android.content.Context;

/**
 * Watches the packages that the entry pages led to and tells its listener when one is installed.
 */
public class AppMonitorService {

    public interface Listener {
        void onAppInstalled(Context context, String pkg);
    }

    private static AppMonitorService instance;
    private final Context context;
    private Listener listener;

    private AppMonitorService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppMonitorService getInstance(Context context) {
        if (instance == null) {
            instance = new AppMonitorService(context);
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onPackageAdded(String pkg) {
        if (listener != null && pkg != null) {
            listener.onAppInstalled(context, pkg);
        }
    }
}
