/*
 * Shows content items as fan menu cells, each with icon, label and delete button, reusing cells
 * through a holder. The delete button shows only when an optional GridAdapterListener, set through
 * setAppAdapter, reports isDeletable and the item is not fixed. Tapping the button reports a
 * statistic and passes the cell's position to that listener's onDelete, leaving the actual removal
 * to it.
 */
package com.daldato.lazyswipe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.adapter2.ItemListAdapter;
import com.daldato.lazyswipe.item.ContentItem;
import com.daldato.lazyswipe.utils.StatsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the fan menu items.
 */
public class GridAdapter extends ItemListAdapter {
    private Context mContext;
    /**
     * String form of each item's key, in item order, filled once in the constructor and not
     * updated afterwards.
     */
    private List<String> keys = new ArrayList<String>();
    private GridAdapterListener appAdapter;

    public GridAdapter(Context context, List<ContentItem> items) {
        super(context, items);
        for (int i = 0; i < items.size(); i++) {
            keys.add(items.get(i).getKey().toString());
        }

        mContext = context;
    }

    public void setAppAdapter(GridAdapterListener adapter) {
        appAdapter = adapter;
    }

    public GridAdapterListener getAppAdapter() {
        return appAdapter;
    }

    /**
     * Implemented by the owner of the data: isDeletable turns delete buttons on for the whole
     * grid, and onDelete receives the adapter position of the tapped cell.
     */
    public interface GridAdapterListener {
        boolean isDeletable();
        void onDelete(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position < getCount()) {

            FanMenuHolder holder = null;
            if (convertView == null) {
                holder = new FanMenuHolder();
                convertView = View.inflate(mContext, AppResources.layout.fan_menu_item_layout, null);
                holder.iconView = (ImageView)convertView.findViewById(AppResources.id.image_icon);
                holder.nameView = (TextView)convertView.findViewById(AppResources.id.app_name);
                holder.deleteView = (ImageView)convertView.findViewById(AppResources.id.del_icon);
                convertView.setTag(holder);
            } else {
                holder = (FanMenuHolder)convertView.getTag();
            }

            ContentItem item = (ContentItem) getItem(position);
            holder.iconView.setImageDrawable(item.getDrawable());
            holder.nameView.setText(item.getLabel());

            if (appAdapter != null && appAdapter.isDeletable()) {
                // INVISIBLE rather than GONE keeps the button's space, so fixed and removable
                // cells keep the same layout.
                holder.deleteView.setVisibility(item.isFixed() ? View.INVISIBLE : View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.INVISIBLE);
            }

            // Reset so a reused cell is drawn upright whatever rotation was set on it before.
            convertView.setRotation(0);

            // A new listener is set on every bind so the captured position matches the item now
            // shown in this reused cell; with no listener set, taps do nothing.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (appAdapter != null) {
                        ContentItem item = (ContentItem) getItem(position);
                        item.getKey();
                        StatsReporter.reportValue(getContext(), "ds_sbsdi", "ds_sbsdio", 1);
                        appAdapter.onDelete(position);
                    }

                }
            });
        }


        return convertView;
    }

    private class FanMenuHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView deleteView;
    }
}
