/*
 * Shows a reminder to open the app. notifyIfDue fires only between 08:00 and 08:30, when online,
 * with the remote switch on, once enough days have passed since the last showing and the show
 * count is under the limit. notify always posts a status-bar notification. Depending on device
 * restriction, overlay permission and API level, it also adds a floating window to WindowManager
 * that vibrates and hides itself after 2.5 s. Non-fake calls store the time and increase the count
 * in AppPrefs, and notifyIfDue checks those values next time. Tapping either one opens
 * MainActivity with an extra_from tag.
 */
package cn.garrilix.motu.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.garrilix.motu.SwitchConfigManager;
import cn.garrilix.motu.floatnotify.NotifyFramlayout;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.NetUtils;
import cn.garrilix.motu.utils.SystemUtils;

import com.daldato.lazyswipe.utils.SwipeUtil;
import com.fenvevo.emergency.util.DensityUtils;
import com.photo.beautycamera.R;

import java.util.Calendar;

public class AlarmNotifier {

    /**
     * 闹钟提示到时间了 notify
     */
    public static void notifyIfDue() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // Only hour 8 with minute 0–30 passes; for example, 07:59, 08:31 and 09:00 return at once.
        if (hour != 8 || min >= 31) {
            return;
        }
        long now = System.currentTimeMillis();
        if (NetUtils.isNetworkAvailable(PhotoWonderApplication.getInstance()) && SwitchConfigManager.isAlarmSwitchOn()) {
            long oneDayMillis = 86400000L;
            long delta = now - AppPrefs.getAlarmNotifyLastShowTime();
            // Example: with an interval of 3 and a last showing at 08:10 on day 0, a check at
            // 08:05 on day 3 gives a delta 5 minutes short of 3 days and is skipped. A check at
            // 08:10 or later that morning passes.
            if (delta >= SwitchConfigManager.getAlarmInterval() * oneDayMillis
                    && AppPrefs.getAlarmNotifyShowNum() < SwitchConfigManager.getAlarmCount()) {
                notify(now, AppPrefs.getAlarmNotifyShowNum() + 1, false);
            }
        }
    }

    public static void notify(long now, int showNum, boolean fake) {
        Context context = PhotoWonderApplication.getInstance();
        // Unrestricted devices with overlay permission on Lollipop or later get only the
        // notification, with a full-screen intent. Before Lollipop they get a system-alert window
        // plus a plain notification. Restricted devices, or those without overlay permission, get
        // a toast-type window plus a plain notification.
        if (!SwipeUtil.isRestrictedDevice(context) && SystemUtils.canDrawOverlay()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                buildNotification(context, true);
            } else {
                new FloatAlarmNotifier().show(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                buildNotification(context, false);
            }
        } else {
            new FloatAlarmNotifier().show(WindowManager.LayoutParams.TYPE_TOAST);
            buildNotification(context, false);
        }

        // A fake showing leaves the stored time and count alone, so it counts toward neither the
        // interval nor the limit.
        if (!fake) {
            AppPrefs.setAlarmNotifyLastShowTime(now);
            AppPrefs.incAlarmNotifyShowNum();
        }
    }

    private static void buildNotification(Context context, boolean useFullScreenIntent) {
        Intent intent = new Intent(context, MainActivity.class);
        if (useFullScreenIntent) {
            intent.putExtra("extra_from", "alarm_notify_float");
        } else {
            intent.putExtra("extra_from", "alarm_notify");
        }
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so only the
        // latest extra_from is delivered.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.alarm_notification);
        contentView.setTextViewText(R.id.alarm_notification_content, Html.fromHtml(context.getResources().getString(R.string.alarm_notification_content)));
        contentView.setImageViewResource(R.id.alarm_notification_icon, R.drawable.alarm_notify_icon);
        // The whole row and the button open the same intent.
        contentView.setOnClickPendingIntent(R.id.alarm_notify_root, pi);
        contentView.setOnClickPendingIntent(R.id.alarm_notification_button, pi);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Html.fromHtml(context.getResources().getString(R.string.alarm_notification_content));
        builder.setContent(contentView);

        builder.setSmallIcon(R.drawable.alarm_notify_icon);
        if (useFullScreenIntent) {
            // In this branch the full-screen intent takes the place of the content intent.
            builder.setFullScreenIntent(pi, true);
        } else {
            builder.setContentIntent(pi);
        }
        builder.setAutoCancel(true);
        NotificationManager manager = (NotificationManager) PhotoWonderApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The same fixed id is cancelled and then reused, so at most one of these notifications is
        // shown at a time.
        manager.cancel(106);
        try {
            // If posting throws SecurityException, it is swallowed and no analytics event is sent.
            manager.notify(106, builder.build());
            if (useFullScreenIntent) {
                Analytics.getInstance(PhotoWonderApplication.getInstance())
                        .reportEvent("n_c", "anfs");
            } else {
                Analytics.getInstance(PhotoWonderApplication.getInstance())
                        .reportEvent("n_c", "ans");
            }
        } catch (SecurityException e) {
        }
    }

    /**
     * Removes only the status-bar notification, using the same id; a floating window is not
     * touched.
     */
    public static void cancelNotification(){
        Context context = PhotoWonderApplication.getInstance();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(106);
    }

    private static class FloatAlarmNotifier implements View.OnClickListener, NotifyFramlayout.HeadUpActionListener {
        /**
         * Starts at once, vibrates 100 ms, pauses 200 ms, then vibrates 300 ms; -1 at the call
         * site means no repeat.
         */
        private static long[] VIBRATE_PATTERN = new long[] { 0, 100, 200, 300 };

        WindowManager.LayoutParams windowParams;
        private NotifyFramlayout frameLayout;

        WindowManager windowManager;

        /**
         * One shared Runnable, so the pause and resume callbacks can remove and repost the same
         * auto-hide task.
         */
        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
        PhotoWonderApplication app;
        /**
         * Guards hide so the timer and a tap cannot both remove the view; removing a view that is
         * not attached makes WindowManager throw.
         */
        private boolean isHidden = true;

        public FloatAlarmNotifier() {
            app = PhotoWonderApplication.getInstance();
            windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            initWindowParams();
        }

        private void initWindowParams() {
            windowParams = new WindowManager.LayoutParams();
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Not focusable and not touch-modal, so key input and touches outside the window reach
            // whatever lies beneath.
            windowParams.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Set touch ignored outside
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowParams.gravity = Gravity.TOP;
            windowParams.windowAnimations = R.style.FloatNotifyAnimStyle;

            frameLayout = new NotifyFramlayout(app);
            frameLayout.setBackgroundColor(app.getResources().getColor(R.color.transparent));
            frameLayout.setIHeadUpActionListener(this);
        }

        private void show(int type) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Uses the same layout as the RemoteViews notification, so the floating window and the
            // notification look alike.
            View view = LayoutInflater.from(app).inflate(R.layout.alarm_notification, null);
            view.setOnClickListener(this);
            view.findViewById(R.id.alarm_notification_button).setOnClickListener(this);

            final String text = app.getResources().getString(R.string.alarm_notification_content);
            TextView tv = (TextView) view.findViewById(R.id.alarm_notification_content);
            ImageView iv = (ImageView) view.findViewById(R.id.alarm_notification_icon);
            iv.setImageResource(R.drawable.alarm_notify_icon);
            tv.setText(Html.fromHtml(text));
            // 8 dp of side padding, for example 24 px at density 3.0.
            int margin = DensityUtils.dpToPx(app, 8.0F);
            view.setPadding(margin, 0, margin, 0);

            frameLayout.setViewHolder(view);
            frameLayout.addView(view, lp);

            windowParams.type = type;
            windowManager.addView(frameLayout, windowParams);
            isHidden = false;

            Vibrator vi = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
            vi.vibrate(VIBRATE_PATTERN, -1);

            // Auto-hides after 2.5 s unless the frame layout pauses the timer.
            PhotoWonderApplication.runDelayed(mRunnable, 2500L);
            Analytics.getInstance(PhotoWonderApplication.getInstance())
                    .reportEvent("n_c", "anfs");
        }

        @Override
        public void onClick(View v) {
            // The window is hidden before MainActivity starts, so it does not stay over the app.
            hide();

            Intent intent = new Intent(app, MainActivity.class);
            intent.putExtra("extra_from", "alarm_notify_float");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }

        @Override
        public void onDismiss() {
            hide();
        }

        @Override
        public void onPauseDismissTimer() {
            PhotoWonderApplication.removeCallbacks(mRunnable);
        }

        @Override
        public void onResumeDismissTimer() {
            // Resuming restarts the full 2.5 s rather than the time that was left.
            PhotoWonderApplication.runDelayed(mRunnable, 2500L);
        }

        private void hide() {
            if (isHidden) {
                return;
            }
            if (frameLayout != null) {
                frameLayout.setVisibility(View.INVISIBLE);
            }
            windowManager.removeView(frameLayout);

            isHidden = true;
        }
    }
}
