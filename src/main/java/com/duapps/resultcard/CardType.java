/*
 * Card kinds and the string keys used in position configuration and card lookup.
 */
package com.duapps.resultcard;

public enum CardType {
    AD("ad"),                      // 广告卡片
    MAIN_RECOMMEND("mrecommend"),    // 主推卡片
    COMMON_RECOMMEND("crecommend"),   // 普通推荐卡
    ADUNLOCK("adunlock");          // 解锁卡
    public String key;

    CardType(String key) {
        this.key = key;
    }
}
