/*
 * Lists the result-page card kinds, each tagged with a fixed numeric code.
 */
package cn.garrilix.motu.resultpage.item;

import java.util.ArrayList;

public enum  CardItemType {
    ONCE_MORE(101), // 再来一次
    RATE(102), // 评分
    SAVE_AND_SHARE(103), // 保存后分享
    AD(201); // 广告卡片

    private int mType;

    private CardItemType(int type) {
        mType = type;
    }

    public static void process(ArrayList<CardItemType> items) {
    }
}
