/*
 * Adapts a list of search-history records, showing each record's content in a row inflated fresh
 * on every call. When the last record has empty content, it is drawn as a centered delete-all row
 * with its icon and up arrow hidden. Backgrounds follow position so the rows form one rounded
 * group, and setItems swaps the list and refreshes.
 */
package com.duapps.ad.search.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldato.resources.search.R;
import com.duapps.ad.search.SearchRecord;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * The list is held by reference, not copied, and must be non-null because getCount calls size
     * on it.
     */
    private List<SearchRecord> items;
    private Context            mContext;

    public SearchHistoryAdapter(final Context context, List<SearchRecord> items) {
        mContext = context;
        this.items = items;
    }

    public void setItems(List<SearchRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View currentView = inflater.inflate(R.layout.search_history_item_layout, null);
        TextView textView = (TextView) currentView.findViewById(R.id.search_history_item_text);
        //在查询历史的最后一行显示删除行文案，不显示图标
        if (position == getCount() - 1 && "".equals(getEntry(position).getContent())) {
            currentView.findViewById(R.id.icon).setVisibility(View.GONE);
            currentView.findViewById(R.id.up).setVisibility(View.GONE);
            textView.setText(mContext.getResources().getString(R.string.search_delete_all_records));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
        	textView.setText(getEntry(position).getContent());
        }

        //设置背景
        if (getCount() == 1 && position == 0){
			currentView.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.search_item_all_corners_drawable));
		}else if (position == 0) {
			currentView.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.search_item_top_two_drawable));
		}else if (position == getCount() - 1) {
			currentView.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.search_item_bottom_two_drawable));
		}else{
			currentView.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.search_item_none_drawable));
		}
        return currentView;
    }

    /**
     * Positions outside the list make List.get throw IndexOutOfBoundsException.
     */
    public SearchRecord getEntry(int position) {
        return items.get(position);
    }

}
