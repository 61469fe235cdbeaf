/*
 * Wraps one ad SDK AdLoader created for the save-ad event id and shared process-wide through
 * getInstance. The controller calls fill to preload ads; the activity polls a queued AdInfo
 * through getAdLoader and turns it into a card view with createCardView.
 */
package cn.garrilix.motu.ad.savead;

import android.content.Context;

import cn.garrilix.motu.ad.enter.FacebookCardView;
import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import com.daldato.outerads.ad.view.BaseCardView;
import com.duapps.ad.AdLoader;
import com.duapps.ad.entity.entity.AdInfo;

public class SaveAdLoader {

    private Context mContext;
    private AdLoader adLoader;
    private static SaveAdLoader instance;
    private volatile boolean ready = true;

    private SaveAdLoader(Context context, int eventId) {
        mContext = context;
        adLoader = new AdLoader(mContext, eventId);
    }

    public static SaveAdLoader getInstance() {
        // Every call takes the class lock, so at most one instance is ever built, lazily on first
        // use.
        synchronized (SaveAdLoader.class) {
            if (instance == null) {
                instance = new SaveAdLoader(PhotoWonderApplication.getInstance(), AppKeys.SAVE_AD_EVENT_ID);
            }
        }
        return instance;
    }

    public void fill() {
        adLoader.fill();
    }

    /**
     * 创建广告卡片视图
     */
    public BaseCardView createCardView(AdInfo adInfo) {
        // Always builds a FacebookCardView with the application context, whatever the ad's source;
        // a constructor never returns null.
        return new FacebookCardView(mContext, adInfo);
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }
}
