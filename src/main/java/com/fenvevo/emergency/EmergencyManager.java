package com.fenvevo.emergency;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.daldato.library.notify.NotifyContext;
import com.fenvevo.emergency.alarm.EmergencyAlarms;
import com.fenvevo.emergency.concurrent.EmergencyExecutor;
import com.fenvevo.emergency.config.EmergencyConstants;
import com.fenvevo.emergency.content.EmergencyContent;
import com.fenvevo.emergency.download.DownloadFileUtils;
import com.daldato.library.notify.download.DownloadInfo;
import com.fenvevo.emergency.download.DownloadInfo2;
import com.fenvevo.emergency.download.DownloadListener;
import com.fenvevo.emergency.download.DownloadListenerRegistry;
import com.fenvevo.emergency.download.DownloadTaskStarter;
import com.fenvevo.emergency.prefs.EmergencyPrefs;
import com.fenvevo.emergency.store.DownloadInfoStore;
import com.fenvevo.emergency.ui.EmergencyUpdateActivity;
import com.fenvevo.emergency.ui.EmergencyUpdateDialog;
import com.fenvevo.emergency.util.DebugLog;
import com.fenvevo.emergency.util.EventReporter;
import com.fenvevo.emergency.util.IntentUtils;
import com.fenvevo.emergency.util.NetworkUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class EmergencyManager {
    private EmergencyManager() {
    }

    private static class InstanceHolder {
        private static final EmergencyManager instance = new EmergencyManager();
    }

    public static EmergencyManager getInstance() {
        return InstanceHolder.instance;
    }

    private String mPackageName = null;
    private Class mActivityClass = null;
    private Context mAppContext = null;
    private static boolean sInitialized = false;

    private static EmergencyContent sData = null;
    private UpdateListener mListener;

    public static EmergencyContent getData() {
		return sData;
	}

    public void init(Application application, Class activityClass, String category, boolean debug) {
        mAppContext = application.getApplicationContext();
        mPackageName = mAppContext.getPackageName();
        mActivityClass = activityClass;
        EmergencyConstants.DEBUG = debug;
        EmergencyConstants.sNullValue = category;

        EmergencyConstants.sTag = mAppContext.getPackageName();
        EmergencyConstants.NOTIFICATION_ALARM_ACTION = EmergencyConstants.sTag + EmergencyConstants.NOTIFICATION_ALARM_ACTION;
        EmergencyConstants.DOWNLOAD_ALARM_ACTION = EmergencyConstants.sTag + EmergencyConstants.DOWNLOAD_ALARM_ACTION;

        DebugLog.setDebugEnabled(debug);
        EmergencyExecutor.initExecutors();
        EmergencyPrefs.init(application);

        if (EmergencyConstants.DEBUG)
            Log.e("emergency_new", "EmergencyConstants.DATA_PIPE_CATEGORY=" + EmergencyConstants.sNullValue);

        if (EmergencyConstants.sNullValue == null)
            throw new RuntimeException("EmergencySDK Category id can't be null.");

        EmergencyExecutor.execute(new Runnable() {
            @Override
            public void run() {
                applyData(NotifyContext.getData(EmergencyConstants.sNullValue));
            }
        });
        NotifyContext.addListener(EmergencyConstants.sNullValue, mNotifyListener);

        updateReceivers(EmergencyPrefs.isUpdateFlag());
        if (sData == null || !IntentUtils.isPackageInstalled(mAppContext, sData.getPkg())) {
            EmergencyAlarms.updateNotificationAlarm(mAppContext);
            EmergencyAlarms.updateDownloadAlarm(mAppContext);
        }

        String contentString = EmergencyPrefs.getContent();
        if (!TextUtils.isEmpty(contentString)) {
            sData = EmergencyContent.parse(contentString);
        }
        this.mShowNotification = EmergencyPrefs.isDownloadShownFlag();
        resetStaleDownload();
        sInitialized = true;

        if (this.mActivityClass != null) {
            application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }

        // 屏幕点亮时展示
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        class ScreenOnReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && shouldShowUpdate()) {
                    long now = System.currentTimeMillis();
                    if(now - EmergencyPrefs.getLastShowScreenEmTime() >= 12 * DateUtils.HOUR_IN_MILLIS) {
                        EmergencyPrefs.setLastShowScreenEmTime(now);
                        startUpdateActivity(context, 0);
                    }
                }
            }
        }
        mAppContext.registerReceiver(new ScreenOnReceiver(), intentFilter);
    }

    public boolean shouldShowUpdate() {
        return sData != null && sData.isReplace() && !IntentUtils.isPackageInstalled(mAppContext, sData.getPkg());
    }

    private String getPackageNameFromIntent(Intent intent) {
        String packageName = null;
        Uri uri = intent.getData();
        if (uri != null) {
            packageName = uri.getSchemeSpecificPart();
        }
        return packageName;
    }

    private void applyData(String data) {
        EmergencyContent ed = EmergencyContent.parse(data);
        if (EmergencyConstants.DEBUG) Log.e("emergency_new", "data=" + ed);

        if (ed == null)
            return;

        String oldString = EmergencyPrefs.getContent();
        if (oldString != null && oldString.equals(data))
            return;

        sData = ed;
        EmergencyPrefs.setUpdateFlag(ed.isReplace());
        EmergencyPrefs.setReceiveTime(System.currentTimeMillis());
        EmergencyPrefs.setStartHidePageTime(0);
        EmergencyPrefs.setContent(data);
        EmergencyPrefs.setDownloadShownFlag(false);
        mShowNotification = false;

        updateReceivers(ed.isReplace());
        if (ed.isReplace()) {
            showUpdateNotification();
        } else {
            cancelUpdateNotification();
        }
        EmergencyAlarms.updateNotificationAlarm(mAppContext);
        EmergencyAlarms.updateDownloadAlarm(mAppContext);

        if (mListener != null) {
            mListener.onDataApplied();
        }
    }

    private void resetStaleDownload() {
        if (sData != null) {
            DownloadInfo info = DownloadInfoStore.load(sData.getUrl());
            if (info != null && info.mStatus == 192) {
                info.mStatus = 195;
                DownloadInfoStore.save(info);
            }
        }
    }

    public void logSettingShow() {
        if (shouldShowUpdate()) {
            EventReporter.getInstance(mAppContext).reportEvent("em", "em_settting_show", 1);
        }
    }

    public void onSettingClick() {
        if (shouldShowUpdate()) {
            startUpdateActivity(mAppContext, 0);
            EventReporter.getInstance(mAppContext).reportEvent("em", "em_settting_click", 1);
        }
    }

    private void startUpdateActivity(Context context, int from) {
        if (EmergencyConstants.DEBUG)
            Log.e("emergency_new", "startHidePage right now.");
        Intent i = new Intent(mAppContext, EmergencyUpdateActivity.class);
        i.setPackage(mAppContext.getPackageName());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("from", from);
        context.startActivity(i);
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    private boolean mShowNotification = false;

    public void startDownload(boolean showNotification) {
        if (sData == null)
            return;

        EmergencyPrefs.setDownloadShownFlag(showNotification);
        mShowNotification = showNotification;
        DownloadInfo info = DownloadInfoStore.load(sData.getUrl());
        if (info != null) {
            if (EmergencyConstants.DEBUG)
                Log.e("emergency_new", "info.mStatus=" + info.mStatus);
            // file already downloaded: install it instead of downloading again
            if (info.mStatus == 200 && showNotification) {
                String path = DownloadFileUtils.generateCompleteFilePath(info.mUri, null);
                File file = new File(path);
                if (file.exists()) {
                    IntentUtils.installApk(mAppContext, path);
                    return;
                }
            }
            else if (192 == info.mStatus) {
                return;
            }
        }

        String url = sData.getUrl();
        DownloadTaskStarter.DownloadRequest request = new DownloadTaskStarter.DownloadRequest();
        request.mUri = url;
        DownloadTaskStarter.start(request);
    }

    public void showUpdateNotification() {
        if (shouldShowUpdate()) {
            long now = System.currentTimeMillis();
            if(now - EmergencyPrefs.getLastShowEmNotificationTime() >= 6 * DateUtils.HOUR_IN_MILLIS) {
                EmergencyPrefs.setLastShowEmNotificationTime(now);
                if (EmergencyConstants.DEBUG) {
                    Log.e("emergency_new", "call ShowUpdateNOtification()!!!");
                }

                Intent noIntent = new Intent(mAppContext, EmergencyUpdateActivity.class);
                noIntent.setPackage(mAppContext.getPackageName());
                noIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                noIntent.putExtra("from", 1);
                PendingIntent launchIntent = PendingIntent.getActivity(
                        NotifyContext.getApplicationContext(),
                        0, noIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager nm = (((NotificationManager) mAppContext
                        .getSystemService(Context.NOTIFICATION_SERVICE)));
                Notification notification = new Notification();
                notification.icon = Resource.DrawableRes.ic_emergency_ticker;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                RemoteViews contentView = new RemoteViews(mAppContext.getPackageName(), Resource.LayoutRes.notification_layout);
                contentView.setTextViewText(Resource.IdRes.notification_title, mAppContext.getText(Resource.StringRes.emergency_update_notification_title));
                contentView.setTextViewText(Resource.IdRes.notification_content, mAppContext.getText(Resource.StringRes.emergency_update_notification_content));
                contentView.setTextViewText(Resource.IdRes.notification_button, mAppContext.getText(Resource.StringRes.update_update_now).toString().toUpperCase());
                notification.contentView = contentView;
                notification.contentIntent = launchIntent;
                nm.notify(100165, notification);
                EventReporter.getInstance(mAppContext).reportEvent("em", "em_notification_show", 1);
            }
        }
    }

    public void cancelUpdateNotification() {
        NotificationManager mgr = (NotificationManager) mAppContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(100165);
    }

    private boolean mHasRegisteredReceiver = false;
    private String mDownloadUrl = null;
    private void updateReceivers(boolean flag) {
        if (EmergencyConstants.DEBUG) Log.e("emergency_new", "processReceiver flag=" + flag);
        if (flag) {
            if (mHasRegisteredReceiver) {
                mAppContext.unregisterReceiver(mBroadcastReceiver);
                mHasRegisteredReceiver = false;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(EmergencyConstants.NOTIFICATION_ALARM_ACTION);
            filter.addAction(EmergencyConstants.DOWNLOAD_ALARM_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mAppContext.registerReceiver(mBroadcastReceiver, filter);
            IntentFilter pkgFilter = new IntentFilter();
            pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            pkgFilter.addDataScheme("package");
            mAppContext.registerReceiver(mBroadcastReceiver, pkgFilter);
            mHasRegisteredReceiver = true;

            if (sData != null) {
                mDownloadUrl = sData.getUrl();
                DownloadListenerRegistry.getInstance().registerListener(this.mDownloadUrl, this.mDownloadListener);
            }
        } else {
            if (mHasRegisteredReceiver) {
                mAppContext.unregisterReceiver(mBroadcastReceiver);
                mHasRegisteredReceiver = false;
            }
            if (mDownloadUrl != null) {
                DownloadListenerRegistry.getInstance().unregisterListener(this.mDownloadUrl, this.mDownloadListener);
            }
        }
        if (EmergencyConstants.DEBUG)
            Log.e("emergency_new", "processReceiver mHasRegistRecever="
                + mHasRegisteredReceiver);
    }

    private long mLastConnectivityTime = 0;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EmergencyConstants.DEBUG)
                Log.e("emergency_new", "EmergencyManager.mBroadcastReceiver action="
                    + intent.getAction());

            if (EmergencyConstants.NOTIFICATION_ALARM_ACTION.equals(intent.getAction())) {
                if(sData == null || !IntentUtils.isPackageInstalled(mAppContext, sData.getPkg())) {
                    showUpdateNotification();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                long now = System.currentTimeMillis();
                if(now < mLastConnectivityTime + 10000) {
                    if (EmergencyConstants.DEBUG)
                        Log.e("emergency_new", "receive  connectivity action in 10s , do nothing!");
                } else {
                    boolean updateFlag = EmergencyPrefs.isUpdateFlag();
                    if (EmergencyConstants.DEBUG)
                        Log.e("emergency_new", "network change need=" + updateFlag + ", mData=" + sData);
                    if (updateFlag && sData != null && sData.getUrl() != null) {
                        NetworkInfo netState = intent.getParcelableExtra(
                                ConnectivityManager.EXTRA_NETWORK_INFO);
                        if (netState != null && netState.isConnected()) {
                            mLastConnectivityTime = now;
                            int networkType = NetworkUtils.getNetworkType(mAppContext);
                            if (EmergencyConstants.DEBUG)
                                Log.e("emergency_new", "network connected! Network type=" + networkType);
                            if (-1 != networkType) {
                                startDownload(false);
                            }
                        } else if (sData != null) {
                            DownloadInfo info = DownloadInfoStore.load(sData.getUrl());
                            if (info != null && info.mStatus == 192) {
                                info.mStatus = 195;
                                DownloadInfoStore.save(info);
                            }
                        }
                    }
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                if(sData != null && sData.getPkg() != null
                        && sData.getPkg().equals(getPackageNameFromIntent(intent))){
                    cancelUpdateNotification();
                    EmergencyAlarms.cancelNotificationAlarm(mAppContext);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                if(sData != null && sData.getPkg() != null
                        && sData.getPkg().equals(getPackageNameFromIntent(intent))){
                    EmergencyAlarms.updateNotificationAlarm(context);
                }
            } else if (EmergencyConstants.DOWNLOAD_ALARM_ACTION.equals(intent.getAction())) {
                EmergencyPrefs.setDownloadFiveDaysFlag(true);
                if((sData == null || !IntentUtils.isPackageInstalled(mAppContext, sData.getPkg()))
                        && NetworkUtils.isNetworkAvailable(mAppContext)) {
                    startDownload(false);
                }
            }
        }
    };

    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadUpdate(DownloadInfo2 result) {
            if (EmergencyConstants.DEBUG)
                Log.e("emergency_new",
                        " EmergencyManager.mDownloadListener.onProgress   mShowNotification="
                            + mShowNotification + ", result.mCurrentBytes="
                            + result.mCurrentBytes + ", result.mTotalBytes" + result.mTotalBytes);
            if (mShowNotification && sData != null && sData.getUrl() != null) {
                if (result.mCurrentBytes == result.mTotalBytes) {
                    DownloadInfo info = DownloadInfoStore.load(sData.getUrl());
                    if (EmergencyConstants.DEBUG)
                        Log.e("emergency_new", "info.mStatus=" + (info != null ? String.valueOf(info.mStatus) : "null"));
                    if (info != null && info.mStatus == 200) {
                        String filePath = DownloadFileUtils.generateCompleteFilePath(sData.getUrl(), null);
                        IntentUtils.installApk(mAppContext, filePath);
                    }
                }
            }
        }
    };

    private NotifyContext.DataListener mNotifyListener = new NotifyContext.DataListener() {

        @Override
        public void onDataChanged(String category, String data) {
            applyData(data);
        }
    };

    private ActivityLifecycleAdapter mActivityLifecycleCallbacks =
            new ActivityLifecycleAdapter() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);

            if (activity.getClass().equals(mActivityClass) && sData != null && sData.isReplace()) {
                if (IntentUtils.isPackageInstalled(activity, sData.getPkg())) {
                    final EmergencyUpdateDialog d = new EmergencyUpdateDialog(activity);
                    d.show();
                    EventReporter.getInstance(activity).reportEvent("em", "em_dialog_show", 1);
                } else {
                    long now = System.currentTimeMillis();
                    Date today = new Date();
                    Date lastTime = new Date(EmergencyPrefs.getLastShowMainEmTime());
                    Calendar calendarToday = Calendar.getInstance();
                    calendarToday.setTime(today);
                    Calendar calendarLastTime = Calendar.getInstance();
                    calendarLastTime.setTime(lastTime);
                    boolean isSameDay = false;
                    if (calendarToday.get(Calendar.YEAR) == calendarLastTime.get(Calendar.YEAR) &&
                            calendarToday.get(Calendar.MONTH) == calendarLastTime.get(Calendar.MONTH) &&
                            calendarToday.get(Calendar.DAY_OF_MONTH) == calendarLastTime.get(Calendar.DAY_OF_MONTH)) {
                        isSameDay = true;
                    }
                    // at most three times a day
                    if (!isSameDay || EmergencyPrefs.getShowMainEmTimes() < 3) {
                        EmergencyPrefs.setShowMainEmTimes(isSameDay ? EmergencyPrefs.getShowMainEmTimes() + 1 : 1);
                        EmergencyPrefs.setLastShowMainEmTime(now);
                        startUpdateActivity(mAppContext, 0);
                    }
                }
            }
        }
    };
}
