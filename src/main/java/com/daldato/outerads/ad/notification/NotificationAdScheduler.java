/*
 * Schedules periodic notification ad checks on a dedicated background HandlerThread, as a lazily
 * created singleton. start() runs the first check at once when no try or show time is stored;
 * otherwise it waits out the rest of the interval since the last try. Each run stores the try
 * time, evaluates the gates in tryShowNotification and reposts itself after the configured
 * interval. The gates are checked in order: the user switch, the config switch, protection time,
 * the rolling 24-hour show limit, and network availability. Only after all pass does
 * loadAndShowNotification request an ad. On success, that request posts a notification that opens
 * NotificationAdActivity and updates the show counters.
 */
package com.daldato.outerads.ad.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.apptime.runtime.RunTimeManager;
import com.daldato.outerads.AdConfig;
import com.daldato.outerads.AdConstants;
import com.daldato.outerads.AdPrefs;
import com.daldato.outerads.AdStats;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;

/**
 * 用于处理调度逻辑的单例类，它有如下逻辑需要负责：
 * <p>a. 首次启动时立即检查一次；
 * <p>b. 之后按配置的小时间隔定时检查；
 * <p>c. 检查符合广告展示的条件后拉取广告并显示通知栏；
 */
public class NotificationAdScheduler {

    private static final String TAG = NotificationAdScheduler.class.getSimpleName();

    private static NotificationAdScheduler instance = null;

    private Handler mHandler;

    private static NotificationManager mNotificationManager;

    private Context mContext;

    private NotificationAdScheduler() {
        // The thread is started once per singleton and serves every check.
        HandlerThread thread = new HandlerThread("no", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static NotificationAdScheduler getInstance() {
        if (instance == null) {
            synchronized (NotificationAdScheduler.class) {
                if (instance == null) {
                    instance = new NotificationAdScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * May be called again; removeCallbacks keeps at most one pending check.
     */
    public void start(Context context) {
        this.mContext = context;
        long lastTryTime = AdPrefs.getLastTryTime(mContext);
        long lastShowTime = AdPrefs.getLastShowTime(mContext);
        if (lastTryTime > 0 || lastShowTime > 0) {
            final boolean isOrganic = AdPrefs.isOrganic(mContext);
            // Example: a 6-hour interval with the last try 2 hours ago gives 21,600,000 −
            // 7,200,000 = 14,400,000 ms. If more than the interval has passed, postTime is
            // negative and the handler runs the check as soon as possible.
            long postTime = AdConfig.getShowIntervalHours(mContext, isOrganic) * 3600000L - (System.currentTimeMillis() - lastTryTime);
            mHandler.removeCallbacks(mRunnable);
            AdLog.e(TAG, "postTime : " + postTime);
            mHandler.postDelayed(mRunnable, postTime);
        } else {
            AdLog.e(TAG, "first load");
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            final boolean isOrganic = AdPrefs.isOrganic(mContext);
            // Recorded before the gates, so a skipped check still delays the next start() by a
            // full interval.
            AdPrefs.setLastTryTime(mContext, System.currentTimeMillis());
            tryShowNotification(isOrganic);
            int interval = AdConfig.getShowIntervalHours(mContext, isOrganic);
            // Reposted whatever the outcome; the interval is reread each run, so config changes
            // take effect on the next cycle.
            mHandler.postDelayed(this, interval * 3600000L);
        }
    };

    private void tryShowNotification(boolean isOrganic) {
        if (!AdPrefs.isNotificationAdOn(mContext)) {
            AdLog.e(TAG, "notification ad switch is off");
            return;
        }
        if (!AdConfig.isNotificationAdEnabled(mContext, isOrganic)) {
            AdLog.e(TAG, "isOrganic = " + isOrganic +
                    " ,notification ad switch is off");
            AdStats.reportCount(mContext, "nac", "noasf1", 1);
            return;
        }
        int proTime = AdConfig.getProtectTimeHours(mContext, isOrganic);
        long usedTime = RunTimeManager.getInstance().getUsedTime();
        // Example: with proTime 24 the app must have 86,400,000 ms of recorded use before any ad
        // is tried.
        if (proTime * 3600000L > usedTime) {
            AdLog.e(TAG, "isOrganic = " + isOrganic +
                    " ,notification in protect time, protime = " + proTime);
            AdStats.reportCount(mContext, "nac", "noasf2", 1);
            return;
        }
        int showLimit = AdConfig.getShowLimit(mContext, isOrganic);
        AdLog.e(TAG, "showLimit " + showLimit);
        long edTime = AdPrefs.getShowCountStartTime(mContext);
        long currentTime = System.currentTimeMillis();
        // Once the count window is older than 24 hours, the count is zeroed here; the window start
        // itself is reset only after a successful show.
        if ((currentTime - edTime) > 24 * 3600000) {
            AdPrefs.setShowCount(mContext, 0);
        }
        int showCount = AdPrefs.getShowCount(mContext);
        AdLog.e(TAG, "showCount " + showCount);
        if (showLimit <= showCount) {
            AdLog.e(TAG, "isOrganic = " + isOrganic +
                    " ,notification in show limit, showLimit = " + showLimit
                    + " ,showCount = " + showCount);
            AdStats.reportCount(mContext, "nac", "noasf3", 1);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            AdStats.reportCount(mContext, "nac", "noasf4", 1);
            return;
        }

        loadAndShowNotification();
    }

    private void loadAndShowNotification() {
        NotificationAdLoader loader = NotificationAdLoader.getInstance(mContext, AdConstants.NOTIFICATION_SID);
        loader.setListener(new NotificationAdListener() {

            @Override
            public void onError(int error) {
                AdStats.reportCount(mContext, "nac", "noasf5", 1);
            }

            @Override
            public void onSuccess(Notification notification, boolean hasBigView) {
                if (notification != null) {
                    Intent intent = new Intent(mContext, NotificationAdActivity.class);

                    // CLEAR_TOP with NEW_TASK reuses an existing NotificationAdActivity, which
                    // then receives onNewIntent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across
                    // notifications.
                    notification.contentIntent = PendingIntent
                            .getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    if (mNotificationManager == null) {
                        mNotificationManager = (NotificationManager) mContext
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                    // The fixed id 1 makes a new ad replace the previous notification instead of
                    // adding another.
                    mNotificationManager.notify(1, notification);
                    AdStats.reportCount(mContext, "nac", "nans", 1);

                    AdPrefs.markNotificationShown(mContext);
                    int count = 0;
                    // Example: if the window started 25 hours ago, the count becomes 1 and a new
                    // window starts now; otherwise a count of 2 becomes 3.
                    if ((System.currentTimeMillis() - AdPrefs.getShowCountStartTime(mContext)) > 24 * 3600000) {
                        count = 1;
                        AdPrefs.resetShowCountStartTime(mContext);
                    } else {
                        count = AdPrefs.getShowCount(mContext) + 1;
                    }

                    AdPrefs.setShowCount(mContext, count);
                }
            }
        });
        loader.load();
    }

}
