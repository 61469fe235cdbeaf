package com.dl.shell.reflux.silentdownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dl.shell.reflux.PackageStateStore;
import com.dl.shell.reflux.RefluxContext;
import com.dl.shell.reflux.report.ReportFacade;
import com.dl.shell.reflux.scene.SceneHandler;
import com.dl.shell.reflux.util.PackageUtils;
import com.dl.shell.scenerydispatcher.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The config's apps, in priority order (lowest number first): downloads those not yet downloaded
 * through DownloadFileService, and names the first one downloaded and not installed.
 */
public class DownloadAppRepository {

    private static final DownloadAppRepository instance = new DownloadAppRepository();

    private final List<SilentDownloadAppInfo> apps = new ArrayList<SilentDownloadAppInfo>();
    private IDownloadService service;
    private boolean binding;

    public static DownloadAppRepository getInstance() {
        return instance;
    }

    public synchronized void setApps(List<SilentDownloadAppInfo> list) {
        apps.clear();
        apps.addAll(list);
        Collections.sort(apps);
    }

    public synchronized SilentDownloadAppInfo getDownloadedApp() {
        Context context = RefluxContext.getContext();
        for (SilentDownloadAppInfo app : apps) {
            if (app.isApkDownloaded() && !PackageUtils.isPackageInstalled(context, app.pkgName)) {
                return app;
            }
        }
        return null;
    }

    private List<SilentDownloadAppInfo> getPendingApps(Context context) {
        List<SilentDownloadAppInfo> pending = new ArrayList<SilentDownloadAppInfo>();
        for (SilentDownloadAppInfo app : apps) {
            if (!app.isApkDownloaded() && !PackageUtils.isPackageInstalled(context, app.pkgName)) {
                pending.add(app);
            }
        }
        return pending;
    }

    public synchronized void startDownloads(Context context) {
        if (getPendingApps(context).isEmpty()) {
            return;
        }
        if (service != null) {
            downloadPending();
        } else if (!binding) {
            binding = context.getApplicationContext().bindService(
                    new Intent(context, DownloadFileService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    private synchronized void downloadPending() {
        Context context = RefluxContext.getContext();
        for (SilentDownloadAppInfo app : getPendingApps(context)) {
            try {
                if (!service.isDownloading(app.apkPath)) {
                    PackageStateStore.saveDownloadTime(context, app.pkgName, System.currentTimeMillis());
                    service.startDownload(app.pkgName, app.apkPath,
                            DownloadUtils.getApkFilePath(app.pkgName, app.apkPath), 0, 0, listener);
                }
            } catch (RemoteException e) {
                DebugLog.e("Reflux", "download " + app.pkgName + " failed", e);
            }
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (DownloadAppRepository.this) {
                service = IDownloadService.Stub.asInterface(binder);
                binding = false;
            }
            downloadPending();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (DownloadAppRepository.this) {
                service = null;
            }
        }
    };

    private final IDownloadListener listener = new IDownloadListener.Stub() {
        @Override
        public void onDownloadStart(String url) {
            DebugLog.debug("Reflux", "download start " + url);
        }

        @Override
        public void onDownloadProgress(String url, int progress, long downloadedSize, long totalSize) {
        }

        @Override
        public void onDownloadStopped(String url, long downloadedSize) {
            DebugLog.debug("Reflux", "download stopped " + url + " at " + downloadedSize);
        }

        @Override
        public void onDownloadComplete(String pkg, String url, long downloadedSize) {
            ReportFacade.reportDownload(RefluxContext.getContext(), pkg, "silentdownload");
            // a newly downloaded app is offered by shortcut and notification
            SceneHandler.getInstance().postScene("scene_createshortcut");
            SceneHandler.getInstance().postScene("scene_shownotification");
        }

        @Override
        public void onDownloadFailed(String url, int errorCode, long downloadedSize) {
            DebugLog.debug("Reflux", "download failed " + url + ": " + errorCode);
        }
    };
}
