/*
 * Base class for result-page cards. It holds the entrance the card appears on and the application
 * context, and gives subclasses no-op bind and lifecycle hooks to override. reportAction sends a
 * "ds_rcsc" event with card key, page, position and action. Ad cards also send ad source and view
 * type, and ad-unlock cards send the unlock status and feature key.
 */
package com.duapps.resultcard.cards;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.duapps.adunlock.LockedFeature;
import com.duapps.resultcard.CardType;
import com.duapps.resultcard.CardViewType;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.ui.CardViewCreator;
import com.duapps.resultcard.ui.ResultCardAdapter;
import com.duapps.scene.SceneContextProvider;
import com.duapps.util.DebugLog;
import com.duapps.util.SceneReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片基类
 */
public abstract class BaseCard {
    /**
     * Boxed 1 and 0 used to turn canBeUnlocked into the adul_status number.
     */
    private static final Integer ZERO_VALUE = 0;
    private static final Integer ONE_VALUE = 1;

    // 上下文
    protected final Context mAppContext;
    // 卡片是否启用
    protected boolean enabled;
    // 卡片展示的入口类型
    private EntranceType entranceType;

    /**
     * @param entranceType 入口类型
     */
    public BaseCard(EntranceType entranceType) {
        this.entranceType = entranceType;
        mAppContext = SceneContextProvider.getContext();
        // Cards start enabled.
        enabled = true;
    }

    /**
     * 绑定卡片，参数分别是Activity，卡片视图，adapter和卡片位置
     */
    public void bind(Activity activity, CardViewCreator creator, final ResultCardAdapter adapter, final int position) {
    }

    /**
     * @return 返回卡片的抽象类型, {@link CardViewType}
     */
    public abstract CardViewType getCardViewType();

    /**
     * @param entrance 出现入口
     * @return true 卡片可以出现
     */
    public abstract boolean isAvailable(EntranceType entrance);

    /**
     * @return 返回当前卡片类型的Key, {@link CardType}
     */
    public abstract String getCardTypeKey();

    /**
     * Hook with no default behaviour.
     */
    public void onVisible() {
    }

    /**
     * Hook with no default behaviour; AdCard overrides it to destroy its ad view.
     */
    public void onActivityDestroy() {
    }

    /**
     * 上报卡片的行为数据
     */
    protected void reportAction(String act, int position, LockedFeature... lockedFeatures) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("card", getCardTypeKey());
            // entranceType must be non-null; a NullPointerException here is not caught by the
            // JSONException handler below.
            jsonObject.put("page", entranceType.getKey());
            jsonObject.put("pos", position);
            jsonObject.put("action", act);

            Context context = SceneContextProvider.getContext();

            if (TextUtils.equals(CardType.AD.key, getCardTypeKey())) {
                // 如果是广告卡，需要上报广告源和广告卡类型
                AdCard adCard = (AdCard) this;
                jsonObject.put("adsrc", adCard.getAdSourceType());
                jsonObject.put("adview", adCard.getAdCardType());
            } else  if (TextUtils.equals(CardType.ADUNLOCK.key, getCardTypeKey())) {
                // Status and feature are added only when exactly one LockedFeature is passed; zero
                // or several send the event without them.
                if(lockedFeatures != null && lockedFeatures.length == 1) {
                    // 自定义解锁卡，需要上报解锁状态和功能Key值
                    jsonObject.put("adul_status", (lockedFeatures[0].canBeUnlocked()?ONE_VALUE:ZERO_VALUE).intValue() );
                    jsonObject.put("adul_feature", lockedFeatures[0].getKey());
                }
            }

            // The JSON is logged only in debug builds; the event is sent either way.
            if (DebugLog.isDebug()) {
                DebugLog.info("ResultCard", "Card Report :  " + jsonObject.toString());
            }
            SceneReport.getInstance(context).reportEvent("ds_rcsc", jsonObject);
        } catch (JSONException e) {
            // A JSON error only prints the stack trace, and the event is not sent.
            e.printStackTrace();
        }
    }
}
