/*
 * Shows a replacement update's description with a download button, and drives the download and
 * install flow for it. onCreate loads the update data, closes unless it is a replacement, and
 * tries an install when launched from the notification. It then registers for download updates on
 * the update URL until onDestroy. Download callbacks compute a percent, store it in the static
 * mProgress and post view changes through EmergencyExecutor.postToMain. onResume rebuilds button
 * and progress state from that value, EmergencyDownloadState and the isDownloading flag. Clicks
 * open the installed package, start the download, or show NetworkSwitchDialog.
 */
package com.fenvevo.emergency.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevo.emergency.EmergencyManager;
import com.fenvevo.emergency.Resource;
import com.fenvevo.emergency.config.EmergencyConstants;
import com.fenvevo.emergency.config.EmergencyDownloadState;
import com.fenvevo.emergency.concurrent.EmergencyExecutor;
import com.fenvevo.emergency.content.EmergencyContent;
import com.fenvevo.emergency.download.DownloadFileUtils;
import com.daldato.library.notify.download.DownloadInfo;
import com.fenvevo.emergency.download.DownloadInfo2;
import com.fenvevo.emergency.download.DownloadListener;
import com.fenvevo.emergency.download.DownloadListenerRegistry;
import com.fenvevo.emergency.prefs.EmergencyPrefs;
import com.fenvevo.emergency.store.DownloadInfoStore;
import com.fenvevo.emergency.util.EventReporter;
import com.fenvevo.emergency.util.IntentUtils;
import com.fenvevo.emergency.util.NetworkUtils;
import com.fenvevo.emergency.util.StorageUtils;

import java.io.File;

/**
 * The activity that is shown if the emergency update is a replacement.
 */
public class EmergencyUpdateActivity extends Activity implements View.OnClickListener, DownloadListener {

    private EmergencyContent updateInfo = null;

    private TextView updateInfoView;

    private DXCommonProgressbar progressBar;

    private Button downloadButton;

    private String progressText;

    private TextView progressInfoView;

    private int progressPercent = 0;

    /**
     * True once the download button has started a download, in this instance or in an earlier one
     * as recorded by EmergencyPrefs; it gates whether progress is shown and whether a finished
     * download is installed.
     */
    private boolean isDownloading = false;

    // Kept static so a recreated activity sees the last progress
    private static int mProgress = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateInfo = EmergencyManager.getData();
        // Only replacement updates are handled here; with no data or a non-replacement update the
        // activity closes before any view or listener is set up.
        if (updateInfo == null || !updateInfo.isReplace()) {
            finish();
            return;
        }

        // An extra "from" equal to 1 marks a launch from the notification; if the finished APK can
        // be installed, the activity has already finished and the rest of setup is skipped, so
        // this instance registers no listener.
        if (getIntent().getIntExtra("from", 0) == 1) {
            EventReporter.getInstance(this).reportEvent("em", "em_notification_click", 1);
            if (installDownloadedApk())
                return;
        }

        // Registration is keyed by the update URL, and onDestroy unregisters with the same key.
        DownloadListenerRegistry.getInstance().registerListener(updateInfo.getUrl(), this);

        isDownloading = EmergencyPrefs.isUpdateBtnClicked();

        initViews();
        EventReporter.getInstance(this).reportEvent("em", "em_page_show", 1);
    }

    private void initViews() {

        setContentView(Resource.LayoutRes.emergency_activity);

        TitleBar titleBar = TitleBar.create(this, Resource.IdRes.titlebar);
        String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        // Passing a listener makes TitleBar show the logo, and tapping it closes the activity.
        titleBar.setTitle(title).setOnLogoClickListener(new OnLogoClickListener() {
            @Override
            public void onLogoClick() {
                finish();
            }
        });

        // The bar's max matches the 0..100 percent values computed in onDownloadUpdate.
        progressBar = (DXCommonProgressbar) findViewById(Resource.IdRes.progress_bar);
        progressBar.setMax(100);

        downloadButton = (Button) findViewById(Resource.IdRes.download_button);
        downloadButton.setText(getResources().getString(Resource.StringRes.update_update_now).toUpperCase());
        downloadButton.setOnClickListener(this);

        updateInfoView = (TextView) findViewById(Resource.IdRes.update_information);
        updateInfoView.setText(updateInfo.getContent());

        progressInfoView = (TextView) findViewById(Resource.IdRes.progress_info);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (EmergencyConstants.DEBUG) {
            Log.e("", "getDownloadState   ---" + EmergencyDownloadState.getDownloadStatus());
            Log.e("", "mProgress " + mProgress);
        }

        if (isDownloading) {
            setProgressVisible(true);

            // While a download is still in progress the button stays disabled; once it is complete
            // or stopped, it is re-enabled only when the stored percent is 100 or the -1 reset
            // value, and 0 to 99 leaves the button as it was.
            if (EmergencyDownloadState.isDownloadComplete(false) || EmergencyDownloadState.isDownloadStopped()) {
                if (mProgress >= 0 && mProgress < 100) {
                    // do nothing
                } else if (mProgress == 100) {
                    setDownloadButtonEnabled(true);
                } else if (mProgress == -1) {
                    setDownloadButtonEnabled(true);
                }
            } else {
                setDownloadButtonEnabled(false);
            }

            // Checked after the block above so that a status of 200 ends with the button enabled
            // and the progress hidden, whatever that block decided.
            if (EmergencyDownloadState.getDownloadStatus() == 200) {
                setDownloadButtonEnabled(true);
                setProgressVisible(false);
            }

        } else {
            setProgressVisible(false);
            setDownloadButtonEnabled(true);
        }

        // Runs last: without a network the button is enabled regardless of download state, so a
        // click can reach the network dialog in onClick.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            setDownloadButtonEnabled(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one so getIntent reads its extras; the result of
        // installDownloadedApk is not used here, so the screen stays open when nothing is
        // installed.
        setIntent(intent);
        if (getIntent().getIntExtra("from", 0) == 1) {
            EventReporter.getInstance(this).reportEvent("em", "em_notification_click", 1);
            installDownloadedApk();
        }
    }

    @Override
    protected void onDestroy() {
        if (updateInfo != null) {
            DownloadListenerRegistry.getInstance().unregisterListener(updateInfo.getUrl(), this);
        }

        super.onDestroy();
    }

    @Override
    public void onDownloadUpdate(final DownloadInfo2 info) {
        if (EmergencyConstants.DEBUG) {
            Log.e("emergency_new", "onProgress ->>>>" + "mProgress " + mProgress);
        }

        // Percent multiplies by 100 before integer division, so 512 of 2048 bytes gives 25; with a
        // total of 0 or less pro stays 0 and the static value keeps its previous reading.
        int pro = 0;
        try {
            if (info.mTotalBytes > 0) {
                pro = (int) (info.mCurrentBytes * 100 / info.mTotalBytes);
                mProgress = pro;
            }

        } catch (Exception e) {
            if (EmergencyConstants.DEBUG) e.printStackTrace();
        }

        // Reset on every update and read later by the runnable posted at the end, which shows
        // whatever text the field holds when it runs.
        progressText = "";
        // Status 190 or 192 counts as still running: the percent becomes the text, and the
        // progress views are shown only if this screen started the download.
        if (info.mStatus == 192 || info.mStatus == 190) {

            EmergencyExecutor.postToMain(new Runnable() {
                @Override
                public void run() {

                    if (isDownloading) {
                        setProgressVisible(true);
                    }
                }
            });

            progressText = pro + "%";
        } else {
            // Status 200 or a full 100 percent counts as finished; only status 200 with
            // isDownloading set resets the stored percent to -1 and opens the installer, and only
            // when the completed file exists on disk.
            if (info.mStatus == 200 || pro == 100) {
                EmergencyExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisible(false);
                    }
                });
                progressText = getString(Resource.StringRes.download_complete);
                if (info.mStatus == 200 && isDownloading) {
                    mProgress = -1;
                    String filepath = DownloadFileUtils.generateCompleteFilePath(info.mUri, null);
                    File file = new File(filepath);
                    if (file.exists()) {
                        IntentUtils.installApk(this, filepath);
                    }

                }
            } else {
                // Any other status below 100 percent shows the failure text, resets the stored
                // percent to -1 and re-enables the button so the user can retry.
                EmergencyExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        mProgress = -1;
                        setDownloadButtonEnabled(true);
                    }
                });
                progressText = getString(Resource.StringRes.download_failed);
            }
        }

        // Computed the same way as pro but kept in a field for the posted runnable; when the total
        // is unknown the bar keeps its previous value.
        try {
            if (info.mTotalBytes > 0) {
                progressPercent = (int) (info.mCurrentBytes * 100 / info.mTotalBytes);
            }
        } catch (Exception e) {
            if (EmergencyConstants.DEBUG) e.printStackTrace();
        }

        // The runnable reads progressPercent and progressText when it runs, and re-enables the
        // button for status 200 only when this screen started the download.
        EmergencyExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progressPercent);
                progressInfoView.setText(progressText);

                if (isDownloading) {
                    if (info.mStatus == 200) {
                        setDownloadButtonEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == downloadButton) {
            EventReporter.getInstance(this).reportEvent("em", "em_page_button_click", 1);

            // An installed update package takes priority: the click opens it instead of
            // downloading.
            final boolean isInstalled = updateInfo != null && IntentUtils.isPackageInstalled(this, updateInfo.getPkg());
            if (isInstalled) {
                IntentUtils.startMainActivity(this, updateInfo.getPkg());
            } else {
                // The network dialog is skipped when a network is available or the download is
                // already complete; either case goes straight to the storage check and download.
                final boolean disableNetworkTips = NetworkUtils.isNetworkAvailable(this) || EmergencyDownloadState.isDownloadComplete(true);
                if (disableNetworkTips) {
                    if (!StorageUtils.isExternalStorageMounted()) {
                        Toast.makeText(this, Resource.StringRes.install_sdcard_not_mounted, Toast.LENGTH_SHORT).show();
                    } else {
                        // After starting the download the button is disabled and the click is
                        // recorded in EmergencyPrefs, which onCreate reads back into isDownloading
                        // on later launches.
                        EmergencyManager.getInstance().startDownload(true);
                        isDownloading = true;
                        setProgressVisible(true);
                        setDownloadButtonEnabled(false);
                        EmergencyPrefs.markUpdateBtnClicked();
                    }
                } else {
                    NetworkSwitchDialog dialog = new NetworkSwitchDialog(this);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Returns true only after starting an installer and finishing this activity; a missing record,
     * a status other than 200, a missing file or, on newer platforms, no handler for
     * ACTION_INSTALL_PACKAGE all return false.
     */
    private boolean installDownloadedApk() {
        DownloadInfo info = DownloadInfoStore.load(updateInfo.getUrl());

        if (info != null && info.mStatus == 200) {
            String filepath = DownloadFileUtils.generateCompleteFilePath(info.mUri, null);
            if (EmergencyConstants.DEBUG) {
                Log.e("emergency_new", "info.mStatus=" + info.mStatus + ", filePath:" + filepath);
            }
            File file = new File(filepath);
            if (file.exists()) {
                // Below Ice Cream Sandwich the ACTION_VIEW intent with the APK MIME type is
                // started without checking for a handler.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    return true;
                }
                // Newer platforms first check that ACTION_INSTALL_PACKAGE resolves, then start the
                // same ACTION_VIEW intent used on older ones.
                Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.fromFile(new File((filepath))));
                if (IntentUtils.canHandleIntent(this, installIntent)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The views are null until initViews runs, so earlier calls do nothing; hiding uses INVISIBLE,
     * which keeps the layout space.
     */
    private void setProgressVisible(boolean visible) {
        if (progressInfoView == null || progressBar == null) {
            return;
        }
        if (visible) {
            progressInfoView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressInfoView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same guard as setProgressVisible, and enabled and clickable are always set together.
     */
    private void setDownloadButtonEnabled(boolean enabled) {
        if (downloadButton == null) {
            return;
        }
        if (enabled) {
            downloadButton.setEnabled(true);
            downloadButton.setClickable(true);
        } else {
            downloadButton.setEnabled(false);
            downloadButton.setClickable(false);
        }
    }

}
