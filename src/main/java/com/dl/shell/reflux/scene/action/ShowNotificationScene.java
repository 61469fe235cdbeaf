package com.dl.shell.reflux.scene.action;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.dl.shell.reflux.RefluxContext;
import com.dl.shell.reflux.silentdownload.DownloadAppRepository;
import com.dl.shell.reflux.silentdownload.SilentDownloadAppInfo;
import com.photo.beautycamera.R;

/**
 * Notification scene: a notification for the downloaded app that opens RefluxDialogActivity.
 */
public class ShowNotificationScene extends SceneExecutor {

    private static final String CHANNEL = "reflux";
    private static final int NOTIFICATION_ID = 0x5e4f;

    @Override
    public String getName() {
        return "scene_shownotification";
    }

    @Override
    public boolean showDialogActivity() {
        SilentDownloadAppInfo item = DownloadAppRepository.getInstance().getDownloadedApp();
        if (item == null) {
            return false;
        }
        Context context = RefluxContext.getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.reflux_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent intent = PendingIntent.getActivity(context, 0, buildDialogIntent(context, item),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(item.appName)
                .setContentText(context.getString(R.string.reflux_dialog_text))
                .setContentIntent(intent)
                .setAutoCancel(true);
        Bitmap icon = item.loadIcon(context);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        nm.notify(NOTIFICATION_ID, builder.build());
        return true;
    }
}
