/*
 * Turns the feature-card placement for an entrance into card objects. Each configured name maps to
 * a card class, and only cards that pass their isAvailable check are kept, in the sorted
 * configuration order. Ad cards are not created here.
 */
package com.duapps.resultcard;

import com.duapps.resultcard.cards.BaseCard;
import com.duapps.resultcard.cards.CommonRecommendCard;
import com.duapps.resultcard.cards.MainRecommendCard;
import com.duapps.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class CardFactory {

    /**
     * 根据配置加载功能卡片
     *
     * @param entranceType 入口类型
     * @return 可用的功能卡片
     */
    public static List<BaseCard> loadCards(EntranceType entranceType) {
        final List<CardPosition> positions = CardConfig.getFuncCards(entranceType);

        final List<BaseCard> onlineCards = new ArrayList<>();
        for (CardPosition p : positions) {
            if (DebugLog.isDebug()) {
                DebugLog.debug("ResultCard", "卡片 " + p.name + ",配置位置 " + p.pos);
            }
            // Names that match no card type yield null and are skipped.
            BaseCard newCard = createCard(p.name, p.pos, entranceType);
            if (newCard != null) {
                // isAvailable can have side effects; for example, the unlock card fetches an ad or
                // sends a failure report.
                if (newCard.isAvailable(entranceType)) {
                    // 卡片是否可用
                    onlineCards.add(newCard);
                }
            }
        }
        return onlineCards;
    }

    /**
     * 根据卡片类型加载卡片
     *
     * @param cardType 卡片类型
     * @param position 展现位置
     * @return 对应的卡片，未知类型时为null
     */
    private static BaseCard createCard(String cardType, int position, EntranceType entranceType) {
        BaseCard card = null;
        if (CardType.MAIN_RECOMMEND.key.equals(cardType)) {
            card = new MainRecommendCard(entranceType);
        } else if (CardType.COMMON_RECOMMEND.key.equals(cardType)) {
            card = new CommonRecommendCard(entranceType);
        } else if (CardType.ADUNLOCK.key.equals(cardType)) {
            card = new AdUnlockCard(entranceType);
        }
        return card;
    }
}
