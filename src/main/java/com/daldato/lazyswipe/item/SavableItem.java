package com.daldato.lazyswipe.item;

/**
 * An item whose key is stored when the grid's order is saved (the favourite apps).
 */
public interface SavableItem extends ContentItem {
}
