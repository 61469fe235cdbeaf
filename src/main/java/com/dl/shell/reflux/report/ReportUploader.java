package com.dl.shell.reflux.report;

import android.content.Context;
import android.net.Uri;

import com.dl.shell.scenerydispatcher.util.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each reflux event to the report server as well: GET serverUrl?type=..&adpkg=..&sid=..&entry=..&pkg=..
 * The server address is a setting.
 */
public class ReportUploader {

    public static String serverUrl = "http://reflux.example/report";
    public static String testServerUrl = "http://reflux-test.example/report";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void uploadShow(Context context, String adPkgName, int sid, String entry) {
        upload(context, "show", adPkgName, sid, entry);
    }

    public static void uploadClick(Context context, String adPkgName, int sid, String entry) {
        upload(context, "click", adPkgName, sid, entry);
    }

    public static void uploadInstall(Context context, String adPkgName, int sid, String entry) {
        upload(context, "install", adPkgName, sid, entry);
    }

    public static void uploadDownload(Context context, String adPkgName, int sid, String entry) {
        upload(context, "download", adPkgName, sid, entry);
    }

    private static void upload(Context context, String type, String adPkgName, int sid, String entry) {
        final String url = Uri.parse(serverUrl).buildUpon()
                .appendQueryParameter("type", type)
                .appendQueryParameter("adpkg", adPkgName)
                .appendQueryParameter("sid", String.valueOf(sid))
                .appendQueryParameter("entry", entry)
                .appendQueryParameter("pkg", context.getPackageName())
                .build().toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    int code = conn.getResponseCode();
                    DebugLog.debug("Reflux", "upload " + url + " -> " + code);
                } catch (IOException e) {
                    DebugLog.debug("Reflux", "upload failed " + url + ": " + e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }
}
