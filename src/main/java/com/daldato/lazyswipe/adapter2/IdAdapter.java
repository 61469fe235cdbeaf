/*
 * Gives each list item a stable id stored in a map keyed by the item itself, so an id follows its
 * item when positions change. Subclasses assign, release or clear ids as their data changes, and
 * getItemId fills in any missing id lazily.
 */
package com.daldato.lazyswipe.adapter2;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class IdAdapter extends BaseAdapter implements Reorderable {
    /**
     * Only ever grows, even across clearIds, so a cleared id is not handed out again: after A gets
     * 0, B gets 1 and a clear, the next item gets 2.
     */
    private int nextId = 0;
    /**
     * Keys use equals and hashCode, so equal items share one id.
     */
    private HashMap<Object, Integer> idMap = new HashMap<Object, Integer>();

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    protected void assignId(Object item) {
        idMap.put(item, nextId++);
    }

    protected void assignIds(List<?> items) {
        for (Object item : items) {
            assignId(item);
        }
    }

    @Override
    public final long getItemId(int position) {
        // The bound uses the adapter count. An item whose shared id was released gets a new one.
        if (position < 0 || position >= getCount()) {
            return -1;
        } else {
            Object item = getItem(position);
            Integer id = idMap.get(item);
            if (id == null) {
                id = nextId++;
                idMap.put(item, id);
            }
            return id.intValue();
        }
    }

    protected void clearIds() {
        idMap.clear();
    }

    protected void releaseId(Object item) {
        idMap.remove(item);
    }

}
