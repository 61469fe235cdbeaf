/*
 * Holds per-entrance card placement lists keyed by entrance key, with built-in defaults: an ad
 * card at position 0 and the unlock card at position 1. Both lookups fall back to these defaults
 * only for INNER_MULTI when no non-empty configured list exists; other entrances then get an empty
 * list.
 */
package com.duapps.resultcard;

import com.duapps.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardConfig {

    private static final Map<String, List<CardPosition>> cloudCards = new HashMap<>();
    private static final Map<String, List<CardPosition>> cloudFuncCards = new HashMap<>();

    /**
     * 内部入口默认展现位置（第0个位置)
     */
    public static final List<CardPosition> defaultInnerCards = new ArrayList<>();

    /**
     * 功能卡片的默认配置
     */
    private static final List<CardPosition> defaultFuncCards;

    static {
        CardPosition cardPosition = new CardPosition(0, CardType.AD.key);
        defaultInnerCards.add(cardPosition);

        // 功能卡片默认展现位置（位置1）
        defaultFuncCards = new ArrayList<>();
        cardPosition = new CardPosition(1, CardType.ADUNLOCK.key);
        defaultFuncCards.add(cardPosition);
    }

    public static List<CardPosition> getAdCards(EntranceType entranceType) {
        // Copies into a new list, so callers such as CardListBuilder can sort and remove entries
        // without emptying the stored configuration; the CardPosition objects themselves are not
        // copied.
        List<CardPosition> tmp = cloudCards.get(entranceType.getKey());
        List<CardPosition> list = new ArrayList<>();
        // 如果云端配置为空 就使用本地默认配置
        if (null != tmp && !tmp.isEmpty()) {
            list.addAll(tmp);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.info("ResultCard",
                        "\u5e7f\u544a\u5361\u7247\u4e91\u7aef\u914d\u7f6e\u4e3a\u7a7a\uff0c\u4f7f\u7528\u672c\u5730\u9ed8\u8ba4\u4f4d\u7f6e");
            }
            if (entranceType == EntranceType.INNER_MULTI) {
                // 只有INNER_MULTI入口使用默认配置
                list.addAll(defaultInnerCards);
            }
        }
        return list;
    }

    /**
     * 获取功能卡片位置配置
     *
     * @param entranceType 入口类型
     * @return 按位置排序的功能卡片配置
     */
    public static List<CardPosition> getFuncCards(EntranceType entranceType) {
        // Unlike getAdCards, this returns the stored list (or the default list) itself and sorts
        // it in place rather than copying it.
        List tmp = cloudFuncCards.get(entranceType.getKey());
        // 如果没有云端配置 ,使用默认配置
        if (null == tmp || tmp.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.info("ResultCard",
                        "\u529f\u80fd\u5361\u7247\u4e91\u7aef\u914d\u7f6e\u4e3a\u7a7a\uff0c\u4f7f\u7528\u672c\u5730\u9ed8\u8ba4\u4f4d\u7f6e");
            }
            if (entranceType == EntranceType.INNER_MULTI) {
                return defaultFuncCards;
            }
            // An existing empty list for other entrances falls through, and the sort leaves it
            // empty when it is returned.
            if (null == tmp) {
                return new ArrayList<>();
            }
        }

        Collections.sort(tmp);
        return tmp;
    }
}
