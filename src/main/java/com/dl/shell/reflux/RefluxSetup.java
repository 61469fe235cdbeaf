package com.dl.shell.reflux;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

import com.daldato.library.notify.NotifyContext;
import com.dl.shell.reflux.report.ReportUploader;
import com.dl.shell.reflux.scene.RefluxConfig;
import com.dl.shell.reflux.silentdownload.DownloadAppRepository;
import com.dl.shell.reflux.silentdownload.SilentDownloadAppInfo;
import com.dl.shell.reflux.util.NetworkUtils;
import com.dl.shell.scenerydispatcher.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the reflux config from the data pipe (now and on each update): the general show rules and
 * the apps to download; then downloads them when on Wi-Fi.
 */
public class RefluxSetup {

    private static String dataPipeId;

    private static final NotifyContext.DataListener listener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String data) {
            applyConfig(RefluxContext.getContext(), data);
        }
    };

    public static void setup(RefluxLibrary.RefluxOptions options) {
        if (!"prod".equals(options.env)) {
            ReportUploader.serverUrl = ReportUploader.testServerUrl;
        }
        if (dataPipeId == null) {
            dataPipeId = options.dataPipeId;
            NotifyContext.addListener(dataPipeId, listener);
        }
        applyConfig(RefluxContext.getContext(), NotifyContext.getData(dataPipeId));
    }

    /**
     * Empty data reapplies the config saved last.
     */
    static void applyConfig(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            PackageStateStore.saveConfigData(context, data);
        }
        String saved = PackageStateStore.getConfigData(context);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(saved);
            RefluxConfig config = PackageStateStore.loadConfig(context);
            config.priority = json.optInt("priority", -1);
            config.timeStamp = json.optLong("time_stamp", 0);
            config.generalShowCount = json.optInt("general_total_show_num", 3);
            config.generalShowGap = json.optLong("general_time_interval_hour", 24) * AlarmManager.INTERVAL_HOUR;
            config.generalProtectTime = json.optLong("new_user_pro_time_hour", 24) * AlarmManager.INTERVAL_HOUR;
            PackageStateStore.saveConfig(context, config);

            List<SilentDownloadAppInfo> apps = new ArrayList<SilentDownloadAppInfo>();
            JSONArray array = json.optJSONArray("apps");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject app = array.optJSONObject(i);
                if (app != null && !TextUtils.isEmpty(app.optString("pkg")) && !TextUtils.isEmpty(app.optString("url"))) {
                    apps.add(new SilentDownloadAppInfo(app.optString("pkg"), app.optString("name"),
                            app.optString("url"), app.optString("icon", null), app.optInt("priority", 0)));
                }
            }
            DownloadAppRepository.getInstance().setApps(apps);
            if (NetworkUtils.isWifiConnected(context)) {
                DownloadAppRepository.getInstance().startDownloads(context);
            }
        } catch (JSONException e) {
            DebugLog.e("Reflux", "bad reflux config", e);
        }
    }
}
