package com.fenvevo.emergency.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.library.notify.download.DownloadInfo;
import com.fenvevo.emergency.EmergencyManager;
import com.fenvevo.emergency.concurrent.EmergencyExecutor;
import com.fenvevo.emergency.store.DownloadInfoStore;
import com.fenvevo.emergency.util.NetworkUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpHost;

/**
 * The download engine: fetches a url over HTTP on the emergency pool into its cache file, resuming
 * a partial one, and moves it into the download folder when complete. Each state change and each
 * percent of progress is saved to DownloadInfoStore and passed to DownloadListenerRegistry.
 */
public class DownloadTaskStarter {

    private static final String TAG = "DownloadTaskStarter";

    public static class DownloadRequest {
        /**
         * The url to download.
         */
        public String mUri;
    }

    // urls with a task queued or running, so a url is fetched by one task at a time
    private static final Set<String> sActive = new HashSet<String>();

    /**
     * An empty url is ignored. A url that already has a task returns at once, without a second
     * task.
     */
    public static void start(DownloadRequest request) {
        final String uri = request.mUri;
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        synchronized (sActive) {
            if (!sActive.add(uri)) {
                return;
            }
        }
        DownloadInfo info = DownloadInfoStore.load(uri);
        if (info == null) {
            info = new DownloadInfo();
            info.mUri = uri;
        }
        final DownloadInfo task = info;
        // Status 190 is saved before the task is queued, so listeners see it before the pool runs
        // it.
        update(task, 190);
        EmergencyExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runTask(task);
                } finally {
                    // Removed in finally, so the url is freed even if runTask throws an unchecked
                    // exception.
                    synchronized (sActive) {
                        sActive.remove(uri);
                    }
                }
            }
        });
    }

    private static void runTask(DownloadInfo info) {
        Context context = EmergencyManager.getInstance().getApplicationContext();
        File cacheFile = new File(DownloadFileUtils.generateSaveFile(info.mUri, null));
        int status;
        try {
            transfer(context, info, cacheFile);
            String path = DownloadFileUtils.generateCompleteFilePath(info.mUri, null);
            // The path is checked before anything is deleted, so a path outside the download
            // folder is never touched.
            if (!DownloadFileUtils.isInAllowedDirectory(path, DownloadDirs.downloadDir(false, null))) {
                throw new StopRequestException(492, "not allowed: " + path);
            }
            File completeFile = new File(path);
            // Any old complete file is removed first, because renameTo can fail when the target
            // exists.
            completeFile.delete();
            if (!cacheFile.renameTo(completeFile)) {
                throw new StopRequestException(492, "can't move " + cacheFile + " to " + path);
            }
            status = 200;
        } catch (StopRequestException e) {
            if (DownloadConstants.LOGV) {
                Log.v(TAG, "stopped " + info.mUri, e);
            }
            status = e.mFinalStatus;
        }
        update(info, status);
    }

    private static void transfer(Context context, DownloadInfo info, File cacheFile)
            throws StopRequestException {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            URL url = new URL(info.mUri);
            HttpHost host = ProxyHelper.getPreferredHost(context, info.mUri);
            conn = (HttpURLConnection) (host == null ? url.openConnection() : url.openConnection(
                    new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host.getHostName(), host.getPort()))));
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            // a partial cache file left by an earlier task is continued
            long have = cacheFile.length();
            // Resume only when part of the file is present and the saved total is larger. A cache
            // file as long as the total, or longer, starts over.
            boolean resume = have > 0 && info.mTotalBytes > have;
            if (resume) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            info.mCurrentBytes = resume ? have : 0;
            update(info, 192);
            int code = conn.getResponseCode();
            // The server sent the whole file, whatever the Range asked for. The count restarts,
            // and the file is overwritten because mCurrentBytes is 0.
            if (code == HttpURLConnection.HTTP_OK) {
                info.mCurrentBytes = 0;
                // -1 when the server gives no length; the total is then set from the bytes
                // actually read.
                info.mTotalBytes = conn.getHeaderFieldLong("Content-Length", -1);
            } else if (code != HttpURLConnection.HTTP_PARTIAL || !resume) {
                throw new StopRequestException(DownloadContract.Downloads.isStatusError(code) ? code : 494,
                        "http " + code);
            }

            in = conn.getInputStream();
            // Appends only when resuming after a 206.
            out = new FileOutputStream(cacheFile, info.mCurrentBytes > 0);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                long before = info.mCurrentBytes;
                info.mCurrentBytes += n;
                // Listeners hear only when the whole percent changes. With a total of 1000, going
                // from 9 to 12 bytes moves 0% to 1% and dispatches. These updates are not saved to
                // the store.
                if (info.mTotalBytes > 0
                        && before * 100 / info.mTotalBytes != info.mCurrentBytes * 100 / info.mTotalBytes) {
                    dispatch(info);
                }
            }
            out.flush();
            if (info.mTotalBytes < 0) {
                info.mTotalBytes = info.mCurrentBytes;
            } else if (info.mCurrentBytes != info.mTotalBytes) {
                // A length that differs from a known total ends the download with status 495.
                throw new StopRequestException(495, "got " + info.mCurrentBytes + " of " + info.mTotalBytes);
            }
        } catch (IOException e) {
            // a lost network waits for the next connection; other failures end the download
            int status = NetworkUtils.getNetworkType(context) == -1 ? 195 : 495;
            throw new StopRequestException(status, "download failed: " + info.mUri, e);
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void update(DownloadInfo info, int status) {
        info.mStatus = status;
        DownloadInfoStore.save(info);
        dispatch(info);
    }

    private static void dispatch(DownloadInfo info) {
        // The pooled object goes back through recycle() once listeners return, so a listener that
        // needs the values later must copy them.
        DownloadInfo2 progress = DownloadInfo2.obtain();
        progress.mUri = info.mUri;
        progress.mStatus = info.mStatus;
        progress.mTotalBytes = info.mTotalBytes;
        progress.mCurrentBytes = info.mCurrentBytes;
        DownloadListenerRegistry.getInstance().onDownloadUpdate(progress);
        progress.recycle();
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
