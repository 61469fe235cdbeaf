/*
 * Decides whether the save ad may run, based on the config switch for the user's organic status.
 * Preloading goes through the shared SaveAdLoader only when that switch is on and the network is
 * available. Showing launches SaveAdActivity as a new task. showSaveAd checks the switch alone,
 * not the network or whether an ad was loaded, so the activity can open with no ad and then shows
 * only the progress page.
 */
package cn.garrilix.motu.ad.savead;

import android.content.Context;
import android.content.Intent;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.Logger;

import com.duapps.ad.base.NetworkUtils;

/**
 * 控制保存后弹出广告弹窗的功能，包括广告的预加载和展示
 */
public class SaveAdController {

    private static SaveAdController instance;
    private final Context mContext;
    private final SaveAdLoader adLoader;

    public void preloadAd() {
        // When the switch is off or the device is offline, nothing is fetched, and the activity's
        // later poll finds no ad.
        if (canShowAd()) {
            adLoader.fill();
        }
    }

    private boolean canShowAd() {
        boolean organUser = AppPrefs.isOrganUser();
        if (!SaveAdConfig.isSwitchOn(organUser)) {
            Logger.e("SaveAdController", "isOrganic = " + organUser + " ,save ad switch is off");
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            Logger.e("SaveAdController", "isOrganic = " + organUser + " ,save ad network is not avaialble");
            return false;
        }
        return true;
    }

    private SaveAdController(Context context) {
        // Only the application context is kept, so this process-wide singleton holds no activity.
        mContext = context.getApplicationContext();
        adLoader = SaveAdLoader.getInstance();
    }

    public static SaveAdController getInstance() {
        if (instance == null) {
            synchronized (SaveAdController.class) {
                if (instance == null) {
                    // Created lazily on the first call from the application instance.
                    instance = new SaveAdController(PhotoWonderApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * 展示保存后的广告弹窗
     * @param from 展示弹窗的来源界面
     * @return 弹出弹窗是否成功并展示
     */
    public boolean showSaveAd(String from) {
        boolean organUser = AppPrefs.isOrganUser();
        if (!SaveAdConfig.isSwitchOn(organUser)) {
            Logger.e("SaveAdController", "保存弹窗功能，云端配置为关");
            return false;
        }
        Intent intent = new Intent(mContext, SaveAdActivity.class);
        intent.putExtra("mFrom", from);
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity. CLEAR_TOP removes activities stacked above an existing SaveAdActivity in its
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        // True means the launch was requested, not that an ad card was shown.
        return true;
    }
}
