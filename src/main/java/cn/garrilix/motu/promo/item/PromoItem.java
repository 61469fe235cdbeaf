/*
 * Base for promo points: holds a public key and priority, and sorts lower priority numbers first.
 */
package cn.garrilix.motu.promo.item;

/**
 * 营销点抽象类
 */
public abstract class PromoItem implements Comparable {

    public String mKey;
    public int mPriority;

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException when compared with anything other than a PromoItem.
        return comparePriority((PromoItem)o);
    }

    public PromoItem(int priority, String key) {
        mKey = key;
        mPriority = priority;
    }

    public int comparePriority(PromoItem other) {
        return mPriority < other.mPriority ? -1 : 1;
    }

    public String toString() {
        return "priority==" + mPriority + ",key=" + mKey;
    }

}
