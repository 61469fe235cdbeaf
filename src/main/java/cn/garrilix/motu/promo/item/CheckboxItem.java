/*
 * Promo point that holds only the priority and key it is given.
 */
package cn.garrilix.motu.promo.item;

/**
 * 勾选广告位营销点
 */
public class CheckboxItem extends PromoItem {

    public CheckboxItem(int priority, String key) {
        super(priority, key);
    }

}
