package com.daldato.outerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldato.outerads.ad.notification.NotificationAdScheduler;
import com.daldato.outerads.ad.trigger.TriggerButtonStyle;

/**
 * The outer ads' entry: the app starts them here, hands over the placement ids, the organic flag,
 * the trigger button style and the server config.
 */
public class OuterAdsManager {

    private static final OuterAdsManager instance = new OuterAdsManager();

    /**
     * Null until init runs. The setters that use it (setOrganic and the parse methods) need init
     * first.
     */
    private Context mContext;

    private OuterAdsManager() {
    }

    public static OuterAdsManager getInstance() {
        return instance;
    }

    /**
     * Starts the notification ad schedule. It is posted, so the placement ids that the app sets
     * right after this call are in place before the first check.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Posting runs the schedule after the caller's current main-thread work, when init is
        // called on the main thread. Otherwise the ids set right after init might not be in place
        // yet.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NotificationAdScheduler.getInstance().start(mContext);
            }
        });
    }

    /**
     * The full-screen placement, which the notification ad uses.
     */
    public void setNotificationSid(int sid) {
        AdConstants.NOTIFICATION_SID = sid;
    }

    public void setTriggerPid(int pid) {
        AdConstants.TRIGGER_PID = pid;
    }

    public void setSplashPid(int pid) {
        AdConstants.SPLASH_PID = pid;
    }

    /**
     * Stored in AdPrefs, so it holds across restarts; the placement ids above do not.
     */
    public void setOrganic(boolean organic) {
        AdPrefs.setOrganic(mContext, organic);
    }

    public void setTriggerButtonStyle(TriggerButtonStyle style) {
        AdConfigManager.getInstance().setTriggerButtonStyle(style);
    }

    public void parseAdConfig(String content) {
        AdConfig.parseConfig(mContext, content);
    }

    public void parseSplashConfig(String content) {
        AdConfig.parseSplashConfig(mContext, content);
    }
}
