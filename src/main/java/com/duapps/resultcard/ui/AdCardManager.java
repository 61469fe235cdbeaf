/*
 * Hands out one ADCardController per sid, created lazily and kept for the life of the process, and
 * decides whether result-page ad cards may be fetched or shown. Both decisions run the same gates
 * in the same order: the protection period first, then network availability. checkCanShow also
 * requires a positive ad count and records on a CardFailReport builder why it refused. refreshAd
 * runs the fetch gate and then fills the controller of the entrance's result sid, and loadCards
 * turns an entrance type into its built card list.
 */
package com.duapps.resultcard.ui;

import android.content.Context;

import com.duapps.adunlock.AdUnlockManager;
import com.duapps.resultcard.CardFactory;
import com.duapps.resultcard.CardFailReport;
import com.duapps.resultcard.CardListBuilder;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.ResultCardPrefs;
import com.duapps.resultcard.adbase.ADCardController;
import com.duapps.resultcard.cards.BaseCard;
import com.duapps.scene.SceneConfigManager;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneType;
import com.duapps.util.DebugLog;
import com.duapps.util.NetworkUtil;

import java.util.HashMap;
import java.util.List;

public class AdCardManager {

    /**
     * Keyed by sid. It is read and written only inside the synchronized getController, so that
     * lock guards every access.
     */
    private static HashMap<Integer, ADCardController> controllerCache = new HashMap<Integer, ADCardController>();

    /**
     * Cards from CardFactory are passed through CardListBuilder for the same entrance type before
     * the list is returned.
     */
    public static List<BaseCard> loadCards(EntranceType type) {
        List<BaseCard> list = CardFactory.loadCards(type);
        return new CardListBuilder(list).buildCardList(type);
    }

    /**
     * Synchronized so that two threads asking for the same sid share one controller instead of
     * each creating one. The controller is built with the scene context, not with a caller's
     * context.
     */
    public static synchronized ADCardController getController(int sid) {
        ADCardController controller = controllerCache.get(sid);
        if(controller == null) {
            controller = new ADCardController(SceneContextProvider.getContext(), sid);
            controllerCache.put(sid, controller);
        }
        return controller;
    }

    public static int getAdCount(Context context, int sid) {
        // The daily reset check runs before the controller is asked for its available count.
        ResultCardPrefs.checkDailyReset(context);
        ADCardController controller = getController(sid);
        int num = controller.getAvailableAdCount();
        return num;
    }

    /**
     * Checks stop at the first failure and set only that failure's error code: 1 for the
     * protection period, 2 for no network, and 5 when count is zero or negative. For example, with
     * the network up and count 0, the result is false and the builder holds code 5.
     */
    public static boolean checkCanShow(Context context, EntranceType type, int pos,
            int maxCount, int count, CardFailReport.Builder builder) {
        boolean canShow;
        if (isProtected(context, type)) {
            canShow = false;
            if (DebugLog.isDebug()) {
                DebugLog.info("ResultCard", "--------未超过广告保护时间,不创建广告卡片");
            }
            builder.withErrorCode(1);
        } else if (!NetworkUtil.isNetworkAvailable(context)) {
            canShow = false;
            if (DebugLog.isDebug()) {
                DebugLog.info("ResultCard", "--------网络错误,不创建广告卡片");
            }
            builder.withErrorCode(2);
        } else {
            canShow = count > 0;
            if (canShow) {
                if (DebugLog.isDebug()) {
                    DebugLog.debug("ResultCard", "--------广告卡片类型可以展示/刷新");
                }
            } else {
                builder.withErrorCode(5);
                if (DebugLog.isDebug()) {
                    DebugLog.debug("ResultCard", "--------有效广告："
                            + count + "，广告卡片物料数据缺失，无法展示/刷新");
                }
                DebugLog.debug("ResultCard", "--------广告卡片无法展示/刷新");
            }
        }
        return canShow;
    }

    /**
     * Uses the same gates as checkCanShow, but without the count check and without touching a
     * report builder.
     */
    public static boolean canFetchAd(Context context, EntranceType type) {
        boolean canFetch;
        if (isProtected(context, type)) {
            canFetch = false;
            if (DebugLog.isDebug()) {
                DebugLog.info("ResultCard", "--------保护时间内,不拉取广告");
            }
        } else if (!NetworkUtil.isNetworkAvailable(context)) {
            canFetch = false;
            if (DebugLog.isDebug()) {
                DebugLog.info("ResultCard", "--------网络错误,不拉取广告");
            }
        } else {
            canFetch = true;
        }
        return canFetch;
    }

    // The protection period is currently never active.
    private static boolean isProtected(Context context, EntranceType type) {
        return false;
    }

    public static void refreshAd(Context context, EntranceType type, SceneType sceneType) {
        // When the scene is disabled, an unlock ad is preloaded for the entrance, even if the
        // fetch gate below refuses.
        if(!SceneConfigManager.isSceneEnabled(context, sceneType)) {
            AdUnlockManager.preloadAd(context, type);
        }
        if (canFetchAd(context, type)) {
            if (DebugLog.isDebug()) {
                DebugLog.info("ResultCard", "结果页 " + type.name() + " 广告刷新");
            }

            // Fills the cached controller for the entrance's result sid, creating that controller
            // on first use.
            getController(type.getResultSid()).fill();
        }
    }
}
