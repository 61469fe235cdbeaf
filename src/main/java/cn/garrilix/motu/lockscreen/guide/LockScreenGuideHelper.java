/*
 * Decides whether to show one of three lock-screen guides (a dialog, an exit dialog or a
 * notification) and then shows it. Each decision combines the limits from LockScreenGuideConfig
 * with show counters and timestamps in AppPrefs, and hour values become milliseconds through *
 * 60000L * 60. The table dialog and the notification each wait at least 30 minutes after the
 * other's last show. The notification path ends in showNotification, which posts a custom layout
 * under id 105 and updates the counters.
 */
package cn.garrilix.motu.lockscreen.guide;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.garrilix.motu.photowonder.CommonFragmentActivity;
import cn.garrilix.motu.photowonder.LockScreenSettingActivity;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.lockscreen.config.LockScreenGuideConfig;

import com.daldato.lockscreen.ChargingManager;
import com.daldato.lockscreen.util.LockScreenSupport;
import com.photo.beautycamera.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenGuideHelper {
    public static void showLockScreenGuide(Context activity) {
        final long now = System.currentTimeMillis();
        final long installTime = AppPrefs.getInstallTime();

        // Using the table defaults, the protect time is 6 × 3,600,000 = 21,600,000 ms and the
        // interval is 10 h = 36,000,000 ms. The L suffix keeps the product in long arithmetic.
        // Math.abs counts a timestamp lying ahead of the clock by its distance, too. The last test
        // needs 1,800,000 ms since the notification guide was shown.
        if (!ChargingManager.getInstance(PhotoWonderApplication.getInstance()).isOpen() && LockScreenSupport.isSupported(PhotoWonderApplication.getInstance())
                && LockScreenGuideConfig.isTableSwitchOn()
                && Math.abs(now - installTime) > LockScreenGuideConfig.getTableProTime() * 60000L * 60
                && Math.abs(now - AppPrefs.getLsTableLastShowTime()) > LockScreenGuideConfig.getTableIntervalTime() * 60000L * 60
                && AppPrefs.getLsTableTodayShowNum(now) < LockScreenGuideConfig.getTableDayNum()
                && AppPrefs.getLsTableTotalNum() < LockScreenGuideConfig.getTableTotalNum()
                && (now - AppPrefs.getLsNotiLastShowTime()) >= 30 * 60 * 1000) {

            // The daily record, the total and the last-show time are all updated, so the next call
            // checks this show against each limit.
            AppPrefs.recordLsTableShow(now);
            AppPrefs.incLsTableTotalNum();
            AppPrefs.setLsTableLastShowTime(now);
            // The same fragment serves the exit guide, which passes false as the third argument
            // instead of true.
            CommonFragmentActivity.start(activity, LockScreenBackFragment.class.getName(), true);

            JSONObject props = new JSONObject();
            try {
                props.put("lstash", 1);
                Analytics.getInstance(PhotoWonderApplication.getInstance()).logEvent("lsguide", props);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * On leaving the app: the guide as a dialog when the lock screen is off and supported, the
     * switch is on and the interval, daily and total limits pass. True when it is shown.
     */
    public static boolean showExitGuide(Activity activity) {
        final long now = System.currentTimeMillis();
        // Unlike the table guide, there is no install-age wait and no 30-minute gap against the
        // notification. With the defaults, the gap is 6 h = 21,600,000 ms, with 1 per day and 6 in
        // total.
        if (!ChargingManager.getInstance(PhotoWonderApplication.getInstance()).isOpen() && LockScreenSupport.isSupported(PhotoWonderApplication.getInstance())
                && LockScreenGuideConfig.isExitSwitchOn()
                && Math.abs(now - AppPrefs.getLsExitLastShowTime()) > LockScreenGuideConfig.getExitIntervalTime() * 60000L * 60
                && AppPrefs.getLsExitTodayShowNum(now) < LockScreenGuideConfig.getExitPerDayNum()
                && AppPrefs.getLsExitTotalNum() < LockScreenGuideConfig.getExitTotalNum()) {
            AppPrefs.recordLsExitShow(now);
            CommonFragmentActivity.start(activity, LockScreenBackFragment.class.getName(), false);
            // A true result tells the caller the dialog was started.
            return true;
        }
        return false;
    }

    public static void showNoNotificationGuide() {
        final long now = System.currentTimeMillis();
        final long installTime = AppPrefs.getInstallTime();
        // The total is read once and used both for the limit test and to pass the next count,
        // notiShowCount + 1.
        final int notiShowCount = AppPrefs.getLsNotiTotalShowNum();

        // This path has no LockScreenSupport check. With the defaults, it needs 3 h (10,800,000
        // ms) since install, 6 h since the last notification, fewer than 2 today, fewer than 6 in
        // total, and more than 30 minutes since the table dialog.
        if (!ChargingManager.getInstance(PhotoWonderApplication.getInstance()).isOpen() && LockScreenGuideConfig.isNoSwitchOn()
                && Math.abs(now - installTime) > LockScreenGuideConfig.getNoProtectTime() * 60000L * 60
                && Math.abs(now - AppPrefs.getLsNotiLastShowTime()) > LockScreenGuideConfig.getNoIntervalTime() * 60000L * 60
                && AppPrefs.getLsNotiTodayShowNum(now) < LockScreenGuideConfig.getNoPerDayNum()
                && notiShowCount < LockScreenGuideConfig.getNoTotalNum()
                && (now - AppPrefs.getLsTableLastShowTime()) > 30 * 60 * 1000) {
            showNotification(now, notiShowCount + 1, false);
        }
    }

    /**
     * With isTest true, the notification is posted and logged, but no counter or timestamp is
     * touched, so test posts don't use up the real limits.
     */
    public static void showNotification(long now, int showCount, boolean isTest) {
        final Context context = PhotoWonderApplication.getInstance();
        final NotificationManager notificationManager = (NotificationManager) PhotoWonderApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String contentTitle = context.getResources().getString(R.string.lock_screen_switch);
        String contentText = context.getResources().getString(R.string.swipe_setting_description);

        Intent intent = new Intent(context, LockScreenSettingActivity.class);
        intent.putExtra("extra_from", 1);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this request, so the
        // "extra_from" extra is the one just set.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.lock_screen_guide_notification);
        remoteViews.setTextViewText(R.id.bt_optimize_new, context.getString(R.string.window_notify_start_txt));
        remoteViews.setOnClickPendingIntent(R.id.bt_optimize_new, pendingIntent);
        remoteViews.setTextViewText(R.id.ls_guide_notification_title, contentTitle);
        remoteViews.setTextViewText(R.id.ls_guide_notification_content, contentText);
        final Notification currentNotification = new Notification();
        remoteViews.setImageViewResource(R.id.ls_guide_notification_icon, R.drawable.ls_guide_noti_left_icon);
        currentNotification.icon = R.drawable.ls_guide_noti_left_icon;
        currentNotification.tickerText = contentTitle;
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        currentNotification.flags = Notification.FLAG_AUTO_CANCEL;
        currentNotification.contentView = remoteViews;
        currentNotification.contentIntent = pendingIntent;

        // Any earlier guide notification under id 105 is removed before the new one is posted
        // under the same id.
        notificationManager.cancel(105);
        // If notify throws SecurityException, the catch skips the counter updates and the
        // analytics event, because both follow notify inside the try.
        try {
            notificationManager.notify(105, currentNotification);
            if (isTest == false) {
                AppPrefs.setLsNotiLastShowTime(now);

                AppPrefs.incLsNotiTotalShowNum();
                AppPrefs.recordLsNotiShow(now);
            }

            JSONObject props = new JSONObject();
            try {
                props.put("lsnosh", 1);
                Analytics.getInstance(PhotoWonderApplication.getInstance()).logEvent("lsguide", props);
            } catch (JSONException e1) {
            }
        } catch (SecurityException e) {
        }
    }
}
