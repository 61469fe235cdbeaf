/*
 * Promo point that holds only the priority and key it is given.
 */
package cn.garrilix.motu.promo.item;

/**
 * Dialog广告位营销点
 */
public class DialogItem extends PromoItem {

    public DialogItem(int priority, String key) {
        super(priority, key);
    }

}
