/*
 * Bound service that runs resumable HTTP downloads, one AsyncTask per URL, and reports start,
 * progress, stop, completion or failure to a remote IDownloadListener. Clients reach it through
 * DownloadBinder, which forwards to startDownload, stopDownload and isDownloading. These three
 * share the downloadTasks map keyed by URL, so a URL already in flight is not started twice. Each
 * task appends to a temporary file beside the target path, sends a Range header for the bytes
 * already on disk, and renames the temporary file to the target on success. Tasks remove their own
 * map entry in onPostExecute, while a stop removes the entry at once and flags cancellation.
 */
package com.dl.shell.reflux.silentdownload;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dl.shell.reflux.util.NetworkUtils;
import com.dl.shell.scenerydispatcher.util.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadFileService extends Service {

    /** 没有SD卡 */
    public static final int DOWNLOAD_NO_SD_CARD = 200001;
    /** SD卡空间不足 */
    public static final int DOWNLOAD_NO_ENOUGH_SPACE = 200002;
    /** 没有可用网络 */
    public static final int DOWNLOAD_NO_AVAILABLE_NETWORK_ERROR = 200003;
    /** 下载链接有误（MalformedURLException） */
    public static final int DOWNLOAD_URL_ERROR = 200004;
    /** 创建文件出错 */
    public static final int DOWNLOAD_CREATE_FILE_ERROR = 200005;
    /** 删除无用文件出错 */
    public static final int DOWNLOAD_DELETE_FILE_ERROR = 200006;
    /** 获取输出流出错 */
    public static final int DOWNLOAD_GET_FILE_OUTPUT_STREAM_ERROR = 200007;
    /** 获取网络连接出错 */
    public static final int DOWNLOAD_GET_NETWORK_CONNECTION_ERROR = 200008;
    /** 获取网络输入流出错 */
    public static final int DOWNLOAD_GET_NETWORK_INPUT_STREAM_ERROR = 200009;
    /** 从网络读取数据出错 */
    public static final int DOWNLOAD_NETWORK_IO_ERROR = 200010;
    /** 对文件进行写操作异常 */
    public static final int DOWNLOAD_FILE_IO_ERROR = 200011;
    /** 关闭文件流出错 */
    public static final int DOWNLOAD_FILE_STREAM_CLOSE_ERROR = 200012;
    /** 关闭网络流出错 */
    public static final int DOWNLOAD_NETWORK_STREAM_CLOSE_ERROR = 200013;
    /** 校验出错 */
    public static final int DOWNLOAD_VERIFY_ERROR = 200014;
    /** 下载服务解除绑定或者连接已断开 */
    public static final int DOWNLOAD_SERVICE_UNBIND = 200015;
    /** 提交本次下载请求失败 */
    public static final int DOWNLOAD_CAN_NOT_DO_THIS_TASK = 200016;

    private static final boolean DEBUG = DebugLog.isEnabled();

    private DownloadBinder binder;
    /**
     * Maps each download URL to its running task. Entries are added in startDownload and removed
     * by stopDownload or by the task when it finishes, so containsKey serves as the in-flight
     * test.
     */
    private ConcurrentHashMap<String, DownloadTask> downloadTasks;

    public DownloadFileService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.downloadTasks = new ConcurrentHashMap<>();
        this.binder = new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public void startDownload(String pkg, String downloadUrl, String fileDownLoadPath, long totalSize,
                              long haveDownloadSize, IDownloadListener listener) {
        if (DEBUG) {
            DebugLog.e("Reflux", "startDownloadApk mPkgName=" + pkg + ",haveDownloadSize=" + haveDownloadSize);
        }

        // A second request for a URL already in the map is ignored, even if it carries a different
        // path or listener.
        if (this.downloadTasks.get(downloadUrl) == null) {
            DownloadFileService.DownloadTask task = new DownloadFileService.DownloadTask(
                    listener, pkg, downloadUrl);
            this.downloadTasks.put(downloadUrl, task);
            // doInBackground reads these values back by position as path, total size and bytes
            // already downloaded; the two longs are autoboxed to Long, which it casts back.
            task.execute(fileDownLoadPath, totalSize, haveDownloadSize);
        }
    }

    public void stopDownload(String downloadUrl) {
        DownloadFileService.DownloadTask file = this.downloadTasks
                .get(downloadUrl);
        if (file != null) {
            // The task notices the volatile flag at its next read-loop check and ends with 100002.
            // Because the entry is removed right away, isDownloading reports false before the old
            // task has actually stopped.
            file.setCancelled(true);
            this.downloadTasks.remove(downloadUrl);
        }
    }

    public boolean isDownloading(String downloadUrl) {
        return this.downloadTasks.containsKey(downloadUrl);
    }

    public class DownloadTask extends AsyncTask<Object, Integer, Integer> {

        private String filePath;
        private String url;
        private long totalSize;
        /**
         * Both volatile fields are written on the worker thread or by stopDownload and read on the
         * main thread in the progress and result callbacks.
         */
        private volatile boolean cancelled;
        private volatile long downloadedSize;
        private IDownloadListener listener;
        private String pkgName;

        public DownloadTask(IDownloadListener listener, String pkgName, String url) {
            this.listener = listener;
            this.url = url;
            this.pkgName = pkgName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (this.listener != null) {
                try {
                    this.listener.onDownloadStart(this.url);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected Integer doInBackground(Object... params) {
            // params must be String, Long, Long in this order, as startDownload passes them; any
            // other types fail these casts.
            this.filePath = (String) params[0];
            this.totalSize = ((Long) params[1]).longValue();
            this.downloadedSize = ((Long) params[2]).longValue();
            File file = new File(this.filePath);
            // An existing target file returns 100001, the code onPostExecute treats as completion,
            // without any network access. 200003 matches DOWNLOAD_NO_AVAILABLE_NETWORK_ERROR.
            if (file.exists()) {
                return Integer.valueOf(100001);
            } else if (!NetworkUtils.isNetworkConnected(DownloadFileService.this.getApplicationContext())) {
                return Integer.valueOf(200003);
            } else {
                URL myURL = null;
                try {
                    myURL = new URL(this.url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return Integer.valueOf(200004);
                }

                String packageName = DownloadFileService.this.getPackageName();
                if (DEBUG) {
                    DebugLog.e("Reflux", "host package name: " + packageName);
                }
                // The temp file name is the target path plus .tmp and a suffix that DownloadUtils
                // derives from the host package name.
                File downloadingFile = new File(this.filePath + ".tmp" + DownloadUtils.getTempFileSuffix(packageName));
                // With no temp file, any offset passed by the caller is discarded and the download
                // starts at byte 0. With a temp file, its length on disk replaces the caller's
                // offset; for example, a 40960-byte temp file resumes at 40960 even if 0 was
                // passed.
                if (!downloadingFile.exists()) {
                    try {
                        downloadingFile.getParentFile().mkdirs();
                        this.downloadedSize = 0L;
                        downloadingFile.createNewFile();
                    } catch (IOException e) {
                        if (DEBUG) {
                            DebugLog.e("Reflux", e.toString());
                        }
                        return Integer.valueOf(200005);
                    }
                } else {
                    long lastDownloadSize = downloadingFile.length();
                    if (lastDownloadSize != this.downloadedSize) {
                        this.downloadedSize = lastDownloadSize;
                    }
                }
                if (DEBUG) {
                    DebugLog.e("Reflux", "last time have download: " + this.downloadedSize);
                }
                BufferedOutputStream writer = null;

                try {
                    // Opened in append mode, so new bytes follow those already in the temp file.
                    writer = new BufferedOutputStream(new FileOutputStream(downloadingFile, true));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return Integer.valueOf(200007);
                }
                byte[] buffer = new byte[32768];
                BufferedInputStream bis = null;
                int result = -1;
                int errorCount = 0;
                HttpURLConnection conn = null;
                // 连续出错10次后放弃
                downloadLoop:
                while (!this.cancelled && errorCount < 10) {
                    try {
                        conn = (HttpURLConnection) myURL.openConnection();
                        // With no known size, this connection is used only to read Content-Length,
                        // and a fresh one is opened for the ranged request. A connection that has
                        // already connected cannot take new request headers.
                        if (this.totalSize <= 0) {

                            this.totalSize = (long) conn.getContentLength();
                            conn = (HttpURLConnection) myURL.openConnection();
                        }

                        if (DEBUG) {
                            DebugLog.e("Reflux", "file\'s total size: " + this.totalSize);
                        }
                        conn.setConnectTimeout(20000);
                        conn.setReadTimeout(20000);
                        // Asks the server for the bytes from downloadedSize onward, for example
                        // bytes=40960-.
                        conn.setRequestProperty("Range", "bytes=" + this.downloadedSize + "-");
                        int responseCode = conn.getResponseCode();
                        // Redirects are followed by swapping in the Location URL and looping again
                        // (307 has no HttpURLConnection constant). Without a Location header, the
                        // response falls through and is read as it is.
                        if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                                || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                                || responseCode == 307) {
                            String newUrl = conn.getHeaderField("Location");
                            if (!TextUtils.isEmpty(newUrl)) {
                                myURL = new URL(newUrl);
                                if (DEBUG) {
                                    DebugLog.e("Reflux", "redirect to " + newUrl);
                                }
                                continue;
                            }
                        }
                        // A 200 instead of a 206 means the server ignored Range and is sending the
                        // whole file. The temp file is therefore truncated and the count restarts
                        // at 0; otherwise the full body would be appended after the old bytes.
                        if (responseCode == HttpURLConnection.HTTP_OK && this.downloadedSize > 0) {
                            new FileOutputStream(downloadingFile).close();
                            this.downloadedSize = 0L;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ++errorCount;
                        result = 200008;
                        continue;
                    }
                    // Free space is compared with the whole total size, not only the bytes still
                    // missing. A path under /data is checked against internal storage, and any
                    // other path also needs a mounted SD card. Either shortfall ends the task at
                    // once.
                    if (this.filePath.startsWith("/data")) {
                        if (DownloadUtils.getInternalAvailableSize() <= this.totalSize) {
                            return Integer.valueOf(200002);
                        }
                    } else {
                        if (!DownloadUtils.isSdCardMounted()) {
                            return Integer.valueOf(200001);
                        }
                        if (DownloadUtils.getSdCardAvailableSize() <= this.totalSize) {
                            return Integer.valueOf(200002);
                        }
                    }
                    try {
                        bis = new BufferedInputStream(conn.getInputStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                        ++errorCount;
                        result = 200009;
                        continue;
                    }
                    int readCount;
                    while (true) {
                        // On cancel, control returns to the outer loop, whose condition then
                        // fails. The streams are closed below and 100002 is returned.
                        if (this.cancelled) {
                            continue downloadLoop;
                        }
                        try {
                            // A read error jumps back to the outer loop to reconnect, resuming
                            // from the updated downloadedSize.
                            readCount = bis.read(buffer);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ++errorCount;
                            result = 200010;
                            continue downloadLoop;
                        }
                        if (readCount == -1) {
                            result = 100001;
                            break;
                        }
                        if (readCount > 0) {
                            try {
                                writer.write(buffer, 0, readCount);
                                writer.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A write error is not retried; the break here and the one after
                                // the inner loop both end the download.
                                result = 200011;
                                break;
                            }

                            errorCount = 0;
                            this.downloadedSize += readCount;
                            // Progress carries only the bytes of this read; onProgressUpdate adds
                            // the running total and the total size.
                            this.publishProgress(new Integer[]{Integer.valueOf(readCount)});
                        }
                    }
                    // Reached only after end of stream or a write error, so the outer loop always
                    // ends here.
                    break;
                }
                if (DEBUG) {
                    Log.d("Reflux", Long.toString(this.downloadedSize));
                }
                // A close error replaces the result, so a finished download whose stream fails to
                // close is reported as failed and its temp file is not renamed.
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = 200013;
                    }
                }
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = 200012;
                    }
                }


                // Cancellation takes precedence over any other result.
                if (this.cancelled) {
                    return Integer.valueOf(100002);
                } else {
                    // Only on success is the temp file renamed to the target. If the target file
                    // appeared in the meantime, the temp file is left in place.
                    if (result == 100001) {
                        File destFile = new File(this.filePath);
                        if (!destFile.exists()) {
                            if (DEBUG) {
                                DebugLog.e("Reflux", "文件不存在，重命名 mFileDownloadPath=" + this.filePath);
                            }

                            downloadingFile.renameTo(destFile);
                        } else if (DEBUG) {
                            DebugLog.e("Reflux", "文件已存在，mFileDownloadPath=" + this.filePath);
                        }
                    }

                    return Integer.valueOf(result);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // progressNumber is the byte count of one read, not a percentage.
            int progressNumber = progress[0].intValue();
            // Progress is not sent after a stop has been requested.
            if (this.listener != null && !this.cancelled) {
                try {
                    this.listener.onDownloadProgress(this.url, progressNumber,
                            this.downloadedSize, this.totalSize);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // 100002 goes to onDownloadStopped, 100001 goes to onDownloadComplete together with
            // the package name, and any other code goes to onDownloadFailed.
            if (result.intValue() == 100002) {
                if (this.listener != null) {
                    try {
                        this.listener.onDownloadStopped(this.url, this.downloadedSize);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else if (result.intValue() == 100001) {
                if (this.listener != null) {
                    try {
                        this.listener.onDownloadComplete(this.pkgName, this.url,
                                this.downloadedSize);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else if (this.listener != null) {
                try {
                    this.listener.onDownloadFailed(this.url, result.intValue(),
                            this.downloadedSize);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // The two-argument remove drops the entry only if it still maps to this task, so a
            // newer task started for the same URL after a stop keeps its entry.
            DownloadFileService.this.downloadTasks.remove(this.url, this);
        }

        public void setCancelled(boolean isCancelled) {
            this.cancelled = isCancelled;
        }
    }

    /**
     * AIDL stub that forwards each of the three remote calls unchanged to the enclosing service.
     */
    public class DownloadBinder extends IDownloadService.Stub {

        @Override
        public void startDownload(String pkg, String downloadUrl,
                                  String fileDownLoadPath, long totalSize, long haveDownloadSize,
                                  IDownloadListener listener) throws RemoteException {
            DownloadFileService.this.startDownload(pkg, downloadUrl,
                    fileDownLoadPath, totalSize, haveDownloadSize, listener);
        }

        @Override
        public void stopDownload(String downloadUrl) throws RemoteException {
            DownloadFileService.this.stopDownload(downloadUrl);
        }

        @Override
        public boolean isDownloading(String downloadUrl) {
            return DownloadFileService.this.isDownloading(downloadUrl);
        }
    }
}
