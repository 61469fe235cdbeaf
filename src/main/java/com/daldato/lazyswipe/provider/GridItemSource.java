/*
 * Supplies the list of content items that one grid shows.
 */
package com.daldato.lazyswipe.provider;

import com.daldato.lazyswipe.item.ContentItem;

import java.util.List;

public interface GridItemSource {
    List<ContentItem> getItems();
}
