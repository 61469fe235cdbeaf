/*
 * Posts a notification that opens the image picker. Each broadcast goes through four checks:
 * network connectivity, a config switch, a minimum number of hours since the last showing, and a
 * daily cap. Counting and timestamps live in CameraNotifyConfig, and the fields are refilled on
 * every broadcast.
 */
package cn.garrilix.motu.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.widget.RemoteViews;

import cn.garrilix.motu.broadcast.CameraNotifyConfig;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.utils.Analytics;

import com.photo.beautycamera.R;

import java.text.SimpleDateFormat;

public class CameraBroadCastReceiver extends BroadcastReceiver {
    private Boolean enabled;
    private int intervalHours, maxPerDay;

    @Override
    public void onReceive(Context context, Intent intent) {
        Context c = context;
        if (!isNetworkConnected(c)) {
            return;
        }

        enabled = CameraNotifyConfig.isSwitchOn();
        if(!enabled){
            return;
        }
        intervalHours = CameraNotifyConfig.getInterval();
        long current_time = System.currentTimeMillis();
        long last_time = CameraNotifyConfig.getShowLastTime();
        // Example: an interval of 4 with the last showing at 09:00 and now 14:00 gives 5 hours,
        // which passes.
        if (current_time -last_time > intervalHours*60*60*1000) {
            maxPerDay = CameraNotifyConfig.getMaxShowPerDay();
            int count = 0;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Days are compared as local date strings; on a new day the count starts from 0.
            String current_day = df.format(current_time);
            String last_day = df.format(last_time);
            if (current_day.equals(last_day)) {
                count = CameraNotifyConfig.getShowTimesToday();
            }
            if(count < maxPerDay){
                // The time and count are stored before posting, so the next broadcast sees this
                // showing.
                CameraNotifyConfig.setShowLastTime(current_time);
                CameraNotifyConfig.setShowTimesToday(count + 1);
                Analytics.getInstance(c).logEvent("n_c", "cbns");
                NotificationManager mNotificationManager = (NotificationManager) c
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Notification mNotification = new Notification();
                mNotification.icon = R.drawable.camera_notification;
                // FLAG_AUTO_CANCEL removes the notification when the user taps it.
                mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                RemoteViews rv = new RemoteViews(c.getPackageName(),R.layout.camera_notification_layout);
                rv.setTextViewText(R.id.notification_content, Html.fromHtml(String.valueOf(c.getResources().getString(R.string.camera_notification_content))));
                mNotification.contentView = rv;
                Intent i = new Intent(c, ImagePickerActivity.class);
                i.putExtra("cbnc", true);
                i.putExtra("is_from", "from_photo");
                // FLAG_UPDATE_CURRENT refreshes the extras of any existing pending intent.
                PendingIntent pi = PendingIntent.getActivity(c,0,i,PendingIntent.FLAG_UPDATE_CURRENT);
                mNotification.contentIntent = pi;
                // The fixed id makes each new notification replace the previous one.
                mNotificationManager.notify(12345646, mNotification);
            }
        }
    }

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network counts as disconnected.
        if (ni != null && ni.isAvailable()) {
            return ni.isConnected();
        } else
            return false;

    }
}
