/*
 * Promo point that holds only the priority and key it is given.
 */
package cn.garrilix.motu.promo.item;

/**
 * 退出广告位营销点
 */
public class ExitItem extends PromoItem {

    public ExitItem(int priority, String key) {
        super(priority, key);
    }


}
