/*
 * Lets a list reorder its items and say which positions may move.
 */
package com.daldato.lazyswipe.adapter2;

public interface Reorderable {
    public void move(int from, int to);

    boolean isMovable(int position);
}
