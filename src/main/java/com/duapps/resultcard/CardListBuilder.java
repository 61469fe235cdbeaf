/*
 * Inserts ad cards into an existing card list at the positions configured for an entrance. It
 * loads the stored daily counts and the number of ready ads, then walks the ad positions from
 * lowest to highest. For each position it asks AdCardManager whether an ad can show, and either
 * inserts an AdCard or sends a "ds_rccrf" failure report. The counts are updated in memory after
 * each insert, so later checks take earlier inserts into account.
 */
package com.duapps.resultcard;

import android.content.Context;

import com.duapps.resultcard.cards.AdCard;
import com.duapps.resultcard.cards.BaseCard;
import com.duapps.resultcard.ui.AdCardManager;
import com.duapps.scene.SceneContextProvider;
import com.duapps.util.DebugLog;

import java.util.Collections;
import java.util.List;

public class CardListBuilder {
    private static final boolean DEBUG = DebugLog.isDebug();

    /**
     * 总共展现的广告卡片数量
     */
    private int totalAdCount;

    /**
     * 单个入口展现的广告卡片数量
     */
    private int typeAdCount;
    /**
     * 单个场景有效广告数量
     */
    private int validAdCount;

    List<BaseCard> cardList;

    public CardListBuilder(List<BaseCard> list) {
        if (list == null) {
            throw new IllegalArgumentException("Null target list is not allowed!");
        }
        // The list is changed in place and is also what buildCardList returns.
        cardList = list;
    }

    /**
     * 按配置的展现位置填充广告卡片
     *
     * @param entranceType 入口类型
     * @return 填充后的卡片列表
     */
    public List<BaseCard> buildCardList(EntranceType entranceType) {
        Context context = SceneContextProvider.getContext();
        totalAdCount = ResultCardPrefs.getTotalAdCount(context);
        typeAdCount = ResultCardPrefs.getAdCount(context, entranceType.getKey());
        validAdCount = AdCardManager.getAdCount(context, entranceType.getResultSid());
        if (DebugLog.isDebug()) {
            DebugLog.debug("ResultCard", "有效广告:" + validAdCount);
        }
        // 读取广告卡片位置配置
        List positions = CardConfig.getAdCards(entranceType);
        // 按配置位置排序，低的放前面
        Collections.sort(positions);
        // Ascending order matters because each insert shifts the cards behind it, so positions
        // refer to the final list; with [A, B] and positions 0 and 2 the result is [Ad, A, Ad, B].
        while (!positions.isEmpty()) {
            CardPosition position = (CardPosition) positions.remove(0);
            if (position.pos < 0) { // 广告卡片置于首位
                position.pos = 0;
            }
            if (DEBUG) {
                DebugLog.debug("ResultCard", "广告卡片位置 : " + position.pos);
            }

            // 上报广告卡片不展示原因
            CardFailReport.Builder builder = new CardFailReport.Builder();
            builder.withPageType(entranceType).withPos(position.pos);

            // 检查是否能展示
            boolean canShow = AdCardManager.checkCanShow(
                    context,
                    entranceType,
                    typeAdCount,
                    totalAdCount,
                    validAdCount,
                    builder
            );

            // build throws IllegalArgumentException unless a positive error code was set on the
            // builder, for example by checkCanShow.
            if (canShow) {
                final AdCard card = new AdCard(entranceType);
                addCard(card, position.pos);
            } else {
                // 上报广告卡片不展示原因
                CardFailReport report = builder.build();
                report.reportFailure("ds_rccrf");
            }
        }
        return cardList;
    }

    private void addCard(AdCard card, int position) {
        // A position past the end becomes size - 1; for example, with size 3 and position 5 the
        // card goes in at index 2, ahead of the last card. For an empty list this gives -1, which
        // the next check raises to 0.
        if (position > cardList.size()) {
            // 不要超出边界了
            position = cardList.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }

        cardList.add(position, card);
        // These counts last only for this build and feed the next checkCanShow calls.
        totalAdCount++;
        typeAdCount++;
        validAdCount--;
    }
}
