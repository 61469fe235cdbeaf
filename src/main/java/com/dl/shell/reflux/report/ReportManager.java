/*
 * Wraps a single StatsServiceClient in a lazily created, process-wide singleton. It turns show,
 * click, install and download events into JSON objects with adpkg, sid and entry fields, each sent
 * under its own fixed event key. All reports go through reportJson or reportNumber, which also log
 * the event when debug logging is on.
 */
package com.dl.shell.reflux.report;

import android.content.Context;

import com.daldato.dxservice.core.StatsServiceClient;
import com.dl.shell.scenerydispatcher.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据
 */
public class ReportManager {

    // 全局的单例
    private static ReportManager instance;

    /**
     * Created in the constructor, and its report mode is set before the instance is handed to any
     * caller.
     */
    private StatsServiceClient reporter;

    private ReportManager(Context context) {
        reporter = StatsServiceClient.getInstance(context);
        reporter.setReportMode(0);
    }

    /**
     * 获取单例的方法
     */
    public static ReportManager getInstance(Context context) {
        // Double-checked locking: only the first caller's Context is used to build the client, and
        // Contexts passed later are ignored.
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager(context);
                }
            }
        }
        return instance;
    }

    public void reportNumber(String key, String contentKey, Number contentValue) {
        reporter.reportEvent(key, contentKey, contentValue);

        if (DebugLog.isEnabled()) {
            DebugLog.e("Reflux", "key = " + key + ", contentKey = " + contentKey + ", contentValue = " + contentValue);
        }
    }

    public void reportJson(String key, JSONObject jsonObject) {
        reporter.reportJsonEvent(key, 0, jsonObject);

        if (DebugLog.isEnabled()) {
            DebugLog.e("Reflux", "key = " + key + ", data = " + jsonObject.toString());
        }
    }

    public void reportShow(String adPkgName, int sid, String entry) {
        reportEntry("reflux_scene_sdk_show", adPkgName, sid, entry);
    }

    public void reportClick(String adPkgName, int sid, String entry) {
        reportEntry("reflux_scene_sdk_click", adPkgName, sid, entry);
    }

    public void reportInstall(String adPkgName, int sid, String entry) {
        reportEntry("reflux_scene_sdk_install", adPkgName, sid, entry);
    }

    public void reportDownload(String adPkgName, int sid, String entry) {
        reportEntry("reflux_scene_sdk_download", adPkgName, sid, entry);
    }

    /**
     * On a JSONException the event is dropped and only logged in debug builds. For example,
     * reportShow("a.b", 3, "x") sends {"adpkg":"a.b","sid":3,"entry":"x"} under
     * reflux_scene_sdk_show.
     */
    private void reportEntry(String key, String adPkgName, int sid, String entry) {
        try {
            JSONObject json = new JSONObject();
            json.put("adpkg", adPkgName);
            json.put("sid", sid);
            json.put("entry", entry);
            reportJson(key, json);
        } catch (JSONException e) {
            if (DebugLog.isEnabled()) {
                DebugLog.e("Reflux", "create report content failed.", e);
            }
        }
    }

}
