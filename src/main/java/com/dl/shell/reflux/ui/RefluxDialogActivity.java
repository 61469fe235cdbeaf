package com.dl.shell.reflux.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl.shell.reflux.PackageStateStore;
import com.dl.shell.reflux.report.ReportFacade;
import com.dl.shell.reflux.silentdownload.DownloadUtils;
import com.dl.shell.reflux.silentdownload.SilentDownloadAppInfo;
import com.dl.shell.scenerydispatcher.util.DebugLog;
import com.photo.beautycamera.R;

import java.io.File;

/**
 * Offers a downloaded app: its icon and name, Install (opens the apk's installer) and Close.
 * The scene that opened it is the entry of its reports.
 */
public class RefluxDialogActivity extends Activity {

    private SilentDownloadAppInfo appInfo;
    private String sceneName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appInfo = getIntent().getParcelableExtra("scene_appinfo_extra");
        sceneName = getIntent().getStringExtra("scene_name_extra");
        if (appInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.reflux_dialog);
        ((TextView) findViewById(R.id.reflux_title)).setText(appInfo.appName);
        findViewById(R.id.reflux_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install();
                finish();
            }
        });
        findViewById(R.id.reflux_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ImageView icon = (ImageView) findViewById(R.id.reflux_icon);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = appInfo.loadIcon(getApplicationContext());
                if (bitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            icon.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
        ReportFacade.reportShow(this, appInfo.pkgName, sceneName);
    }

    private void install() {
        ReportFacade.reportClick(this, appInfo.pkgName, sceneName);
        PackageStateStore.saveEntry(this, appInfo.pkgName, sceneName);
        File apk = new File(DownloadUtils.getApkFilePath(appInfo.pkgName, appInfo.apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            DebugLog.e("Reflux", "cannot open installer", e);
        }
    }
}
