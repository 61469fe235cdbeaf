/*
 * Named card slot ordered by pos ascending; equal positions compare as 0, so a stable sort such as
 * Collections.sort keeps their configured order.
 */
package com.duapps.resultcard;

public class CardPosition implements Comparable {
    public String name;
    /**
     * 配置的展现位置
     */
    public int pos = 0;

    public CardPosition() {
    }

    public CardPosition(int pos, String name) {
        this.pos = pos;
        this.name = name;
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with any other type throws ClassCastException.
        CardPosition target = (CardPosition) o;
        return comparePos(target);
    }

    public int comparePos(CardPosition another) {
        // 前面比较大放后面  后面比较大放前面
        if (pos < another.pos) {
            return -1;
        } else if (pos > another.pos) {
            return 1;
        } else {
            return 0;
        }
    }
}
