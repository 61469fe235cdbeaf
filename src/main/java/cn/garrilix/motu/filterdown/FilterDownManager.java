package cn.garrilix.motu.filterdown;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.NetUtils;

import com.photo.beautycamera.R;

import java.util.Calendar;

/**
 * Offers the five downloadable filters one by one: when the user unlocks the phone and the
 * config allows (switch, hours since the last notice, notices a day), a notification names the
 * next filter not yet downloaded and opens {@link FilterDownActivity} for it.
 */
public class FilterDownManager {
    private static final int FILTER_COUNT = 5;
    static final int NOTIFICATION_ID = 107;
    /**
     * Indexed by filter number 0..4, in the same order as FilterDownConfig's finished flags.
     */
    private static final int[] FILTER_NAMES = {
            R.string.filters_name_caramel, R.string.filters_name_spotlight, R.string.filters_name_dusk,
            R.string.filters_name_lvory, R.string.filters_name_sketch
    };

    /**
     * One shared instance, so the receiver is registered at most once per process.
     */
    private static FilterDownManager instance;
    private boolean registered;

    /**
     * USER_PRESENT fires when the user unlocks, which is when a notice gets its chance.
     */
    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNotificationIfDue(context, System.currentTimeMillis());
        }
    };

    public static synchronized FilterDownManager getInstance() {
        if (instance == null) {
            instance = new FilterDownManager();
        }
        return instance;
    }

    public void registerScreenOnReceiver() {
        // Re-registering the same receiver would deliver each unlock twice.
        if (!registered) {
            registered = true;
            PhotoWonderApplication.getInstance().registerReceiver(screenOnReceiver,
                    new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
    }

    /**
     * The first filter not yet downloaded, or -1 when all are.
     */
    private int getNextFilterIndex() {
        for (int i = 0; i < FILTER_COUNT; i++) {
            if (!FilterDownConfig.isFilterFinished(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the next filter's notice when the switch is on, the network is up, the interval
     * (hours) has passed since the last one and today's count is below the daily number.
     */
    private boolean showNotificationIfDue(Context context, long now) {
        int index = getNextFilterIndex();
        // Any failed condition returns before anything is recorded, so a skipped unlock uses no
        // daily slot.
        if (index < 0 || !FilterDownConfig.getNotifySwitch()
                || !NetUtils.isNetworkAvailable(context)
                || now - FilterDownConfig.getNotiShowTime() < FilterDownConfig.getNotifyInterTime() * 3600000L) {
            return false;
        }
        int today = dayOf(now);
        // The count carries over only within the same day; a new day starts again from 0.
        int shownToday = FilterDownConfig.getFilterNotiShowDay() == today
                ? FilterDownConfig.getFilterNotiShowTimesDay() : 0;
        if (shownToday >= FilterDownConfig.getNotifyNoDayNum()) {
            return false;
        }
        // Time, day and count are saved before posting, so the next unlock sees this notice.
        FilterDownConfig.setNotiShowTime(now);
        FilterDownConfig.setFilterNotiShowDay(today);
        FilterDownConfig.setFilterNotiShowTimesDay(shownToday + 1);
        showNotification(context, index);
        return true;
    }

    /**
     * Posts the notice for the filter at index; tapping it opens the download page with "from".
     */
    public void showNotification(Context context, int index) {
        FilterDownConfig.setShownFilterIndex(index);
        String name = context.getString(FILTER_NAMES[index]);
        Intent intent = new Intent(context, FilterDownActivity.class);
        intent.putExtra("from", index);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code and FLAG_UPDATE_CURRENT keep one pending intent, whose "from" extra the
        // latest notice replaces.
        PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.camera_notification)
                .setContentTitle(context.getString(R.string.filter_down_notify_title, name))
                .setContentText(context.getString(R.string.filter_down_notify_text))
                .setContentIntent(pi)
                .setAutoCancel(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * The filter of the last notice.
     */
    public int getSelectedIndex() {
        return FilterDownConfig.getShownFilterIndex();
    }

    /**
     * Records the filter as downloaded and appends it to the download order the camera's filter
     * list reads ("0,3,..."); a filter already there is not added twice.
     */
    public void markFilterDownloaded(int index) {
        // Ignores out-of-range indexes and filters already finished, so the order string holds
        // each filter once.
        if (index < 0 || index >= FILTER_COUNT || FilterDownConfig.isFilterFinished(index)) {
            return;
        }
        FilterDownConfig.setFilterFinished(index);
        String seq = FilterDownConfig.getFilterFinishSeq();
        // The first entry has no leading comma, for example "0", then "0,3".
        FilterDownConfig.setFilterFinishSeq(TextUtils.isEmpty(seq) ? String.valueOf(index) : seq + "," + index);
    }

    private static int dayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Day of year is at most 366, so year * 1000 + day is unique per day; day 45 gives year *
        // 1000 + 45.
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }
}
