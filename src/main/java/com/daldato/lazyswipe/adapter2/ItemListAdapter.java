/*
 * Keeps items in an ArrayList and pairs each change with id upkeep from IdAdapter and a
 * notifyDataSetChanged call. Positions index the list directly, and move shifts an item while its
 * id stays with it.
 */
package com.daldato.lazyswipe.adapter2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter extends IdAdapter {
    private ArrayList<Object> mItems = new ArrayList<Object>();
    private Context mContext;

    public ItemListAdapter(Context context, List<?> items) {
        mContext = context;
        loadItems(items);
    }

    private void loadItems(List<?> items) {
        assignIds(items);
        mItems.addAll(items);
    }

    public void replaceItems(List<?> items) {
        clear();
        loadItems(items);
        notifyDataSetChanged();
    }

    public void clear() {
        clearIds();
        mItems.clear();
        notifyDataSetChanged();
    }

    public void add(Object item) {
        assignId(item);
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // The id is released before the removal because getItem(position) must still find the
        // item.
        releaseId(getItem(position));
        mItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public void move(int from, int to) {
        if (to < getCount()) {
            moveElement(mItems, from, to);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isMovable(int position) {
        return true;
    }

    /**
     * Returns the backing list itself, so edits made through it skip id assignment and change
     * notification.
     */
    public List<Object> getItems() {
        return mItems;
    }

    protected Context getContext() {
        return mContext;
    }

    private void moveElement(List list, int from, int to) {
        list.add(to, list.remove(from));
    }

}
