/*
 * Gives callers one static entry point per ad event. Each report method reads the current sid from
 * RefluxContext and sends the same package name, sid and entry both to ReportManager's stats
 * client and to ReportUploader. sendJson and sendNumber pass raw events only to ReportManager.
 */
package com.dl.shell.reflux.report;

import android.content.Context;

import com.dl.shell.reflux.RefluxContext;

import org.json.JSONObject;

public class ReportFacade {

    public static void sendJson(Context context, String key, JSONObject jsonObject) {
        ReportManager.getInstance(context).reportJson(key, jsonObject);
    }

    public static void sendNumber(Context context, String key, String contentKey, Number contentValue) {
        ReportManager.getInstance(context).reportNumber(key, contentKey, contentValue);
    }

    /**
     * 上报曝光事件
     */
    public static void reportShow(Context context, String adPkgName, String entry) {
        // The sid is read once, so both channels receive the same value for this event.
        int sid = RefluxContext.getSid();
        ReportManager.getInstance(context).reportShow(adPkgName, sid, entry);
        ReportUploader.uploadShow(context, adPkgName, sid, entry);
    }

    /**
     * 上报点击事件
     */
    public static void reportClick(Context context, String adPkgName, String entry) {
        int sid = RefluxContext.getSid();
        ReportManager.getInstance(context).reportClick(adPkgName, sid, entry);
        ReportUploader.uploadClick(context, adPkgName, sid, entry);
    }

    /**
     * Called from the install receiver once its 24-hour download check and non-empty entry check
     * have passed.
     */
    public static void reportInstall(Context context, String adPkgName, String entry) {
        int sid = RefluxContext.getSid();
        ReportManager.getInstance(context).reportInstall(adPkgName, sid, entry);
        ReportUploader.uploadInstall(context, adPkgName, sid, entry);
    }

    public static void reportDownload(Context context, String adPkgName, String entry) {
        int sid = RefluxContext.getSid();
        ReportManager.getInstance(context).reportDownload(adPkgName, sid, entry);
        ReportUploader.uploadDownload(context, adPkgName, sid, entry);
    }
}
