/*
 * Lazily created singleton that owns one AdLoader for the exit ad placement. fill pre-loads an ad
 * into the loader's cache only when shouldShowAd allows it. showExitAd then records the show and
 * opens ExitAdActivity, which reads the same cache through getAdData. shouldShowAd checks network,
 * a remote switch, a protection period after install and a per-day show limit, with defaults that
 * differ for organic and other users.
 */
package cn.garrilix.motu.ad.exitad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.garrilix.motu.ad.enter.EnterAdController;
import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.promo.ExitControl;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.DateUtils;
import cn.garrilix.motu.utils.NetUtils;

import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.AdLoader;

/**
 * 退出广告加载管理类
 */
public class ExitAdManager {

    private static ExitAdManager instance;
    /**
     * The application context lets the singleton outlive any activity without holding one.
     */
    private final Context mAppContext = PhotoWonderApplication.getInstance();

    private AdLoader adLoader;

    private ExitAdManager() {
        adLoader = new AdLoader(mAppContext, AppKeys.EventIds.exitAdId);
    }

    public static ExitAdManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock makes two threads that both passed the first
            // check create only one instance.
            synchronized (EnterAdController.class) {
                if (instance == null) {
                    instance = new ExitAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 提前缓存广告
     */
    public void fill() {
        if (shouldShowAd()) {
            adLoader.fill();
        }
    }

    /**
     * 是否满足显示广告的条件
     */
    private boolean shouldShowAd() {
        boolean res = false;
        //判断网络是否可用
        if (NetUtils.isNetworkAvailable(PhotoWonderApplication.getInstance())) {
            long now = System.currentTimeMillis();
            String tag = "exitad";
            //判断广告开关是否开启
            boolean isOrganicUser = AppPrefs.isOrganUser();
            String isOrganicUserKey = isOrganicUser ? "organic" : "notorganic";
            // Default protection is 86,400,000 ms (24 h) for organic users and 14,400,000 ms (4 h)
            // otherwise.
            long defaultProtectTime = isOrganicUser ? 86400000L : 14400000L;
            int defaultPerDayMaxShowTimes = isOrganicUser ? 0 : 4;
            if (ExitControl.getSwitch(tag, false, isOrganicUserKey)) {
                //保护时间
                long protectTimer = ExitControl.getProtime(tag, defaultProtectTime, isOrganicUserKey);

                // No ad is pre-loaded until the protection time has passed since install.
                if (now - AppPrefs.getInstallTime() >= protectTimer) {
                    //同一天的次数
                    if (!DateUtils.isSameDay(now, ExitControl.getLastShowTime(tag)) || (ExitControl.getPerdayHasShowTimes(tag) < ExitControl.getPerdayMaxShowTimes(tag, defaultPerDayMaxShowTimes, isOrganicUserKey))) {
                        res = true;
                    }
                }
            }
        }
        return res;
    }

    public AdInfo getAdData() {
        return adLoader.getCachedAd();
    }

    /**
     * Opens the exit ad screen when an ad is cached, and counts the show.
     */
    public boolean showExitAd(Activity activity) {
        // With nothing cached it returns false without recording a show or starting the screen.
        if (getAdData() == null) {
            return false;
        }
        // The show is recorded before the screen starts, using the same tag that shouldShowAd
        // reads.
        ExitControl.recordShow("exitad", System.currentTimeMillis());
        activity.startActivity(new Intent(activity, ExitAdActivity.class));
        return true;
    }
}
