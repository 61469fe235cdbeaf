package com.dl.shell.reflux.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dl.shell.reflux.silentdownload.DownloadAppRepository;
import com.dl.shell.reflux.util.NetworkUtils;

/**
 * On Wi-Fi, downloads the config's apps that are not yet downloaded.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isWifiConnected(context)) {
            DownloadAppRepository.getInstance().startDownloads(context);
        }
    }
}
