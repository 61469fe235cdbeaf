/*
 * Card that shows an ad view supplied by an AdCardViewCreator. On each bind it copies the ad
 * source and card type from the ad view so that BaseCard.reportAction can add them to every event.
 * It also attaches a click listener that reports "cl". Only on its first bind does it report "sh",
 * register the ad view, and add one to the stored ad count for the entrance. onActivityDestroy
 * releases the ad view from the last bind.
 */
package com.duapps.resultcard.cards;

import android.app.Activity;

import com.duapps.resultcard.CardType;
import com.duapps.resultcard.CardViewType;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.ResultCardPrefs;
import com.duapps.resultcard.adbase.CardClickListener;
import com.duapps.resultcard.ui.AdCardViewCreator;
import com.duapps.resultcard.ui.CardViewCreator;
import com.duapps.resultcard.ui.ResultCardAdapter;

/**
 * 广告卡片，负责广告卡片区的内容显示及事件处理
 */
public class AdCard extends BaseCard {
    // 首次展示标记，避免重复上报
    private boolean firstShow = true;
    /**
     * Creator from the most recent bind, kept so onActivityDestroy can destroy its ad view.
     */
    private AdCardViewCreator adCardItem;

    // 保存广告卡片的类型
    private int cardType = -1;
    // 保存广告的来源类型
    private String sourceType = "unknown";

    public AdCard(EntranceType entranceType) {
        super(entranceType);
    }

    @Override
    public CardViewType getCardViewType() {
        return CardViewType.AD;
    }

    @Override
    public boolean isAvailable(EntranceType entranceType) {
        return true;
    }

    @Override
    public String getCardTypeKey() {
        return CardType.AD.key;
    }

    @Override
    public void bind(Activity activity, CardViewCreator creator, final ResultCardAdapter adapter, final int position) {
        super.bind(activity, creator, adapter, position);
        // The adapter must pass an AdCardViewCreator here; any other creator throws
        // ClassCastException.
        adCardItem = (AdCardViewCreator) creator;

        // With no ad view, nothing is recorded or reported, and reports keep the defaults -1 and
        // "unknown".
        if (adCardItem.adView != null) {
            // 记录广告来源类型和广告卡片类型
            sourceType = adCardItem.adView.getSourceType();
            // Stored before any reportAction call below, so the "sh" event already carries the
            // real source and card type.
            cardType = adCardItem.adView.getCardType();
            // 设置广告点击事件监听
            adCardItem.adView.setDXClickListener(new CardClickListener() {
                @Override
                public void onCardClick() {
                    // 点击上报
                    reportAction("cl", position);
                }
            });

            // 第一次展示时上报
            if(firstShow) {
                // Cleared before reporting, so later rebinds of the same card instance, such as
                // list recycling, do not report "sh" or count the ad again.
                firstShow = false;
                // 展示上报
                reportAction("sh", position);
                // 注册广告视图
                adCardItem.adView.registerAdView();
                // 累加结果页广告展示次数
                ResultCardPrefs.addAdCount(activity, adapter.getEntranceType().getKey(), 1);
            }
        }

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Null checks cover a card that was never bound or whose creator had no ad view.
        if(adCardItem!=null && adCardItem.adView!=null) {
            adCardItem.adView.destroy();
        }
    }

    /**
     * 返回广告的来源类型
     */
    public String getAdSourceType() {
        return sourceType;
    }

    /**
     * 返回广告卡片的类型
     */
    public int getAdCardType() {
        return cardType;
    }

}
