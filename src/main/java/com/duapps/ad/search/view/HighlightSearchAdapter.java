/*
 * Adapts a list of search records, drawing each record's content with the first case-insensitive
 * match of the current key in bold. setItems supplies both the records and the key. It must run
 * before any row is drawn, because highlightKeyword reads the key. Each row gets a background
 * picked by its position, so the list looks like one rounded group.
 */
package com.duapps.ad.search.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.resources.search.R;
import com.duapps.ad.search.SearchRecord;

import java.util.ArrayList;
import java.util.List;

public class HighlightSearchAdapter extends ArrayAdapter<SearchRecord> {

	private String mKey;
	private Context mContext;
	/**
	 * Change notification is switched off while clearing and adding so the list refreshes only
	 * once, and notifyDataSetChanged then turns it back on.
	 */
	public void setItems(List<SearchRecord> l,String key) {
		mKey = key;
		setNotifyOnChange(false);
		this.clear();
		// ArrayAdapter.addAll exists only from API 11, so older versions add one record at a time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.addAll(l);
		} else {
			for (SearchRecord entry : l) {
				this.add(entry);
			}
		}
		notifyDataSetChanged();
	}

	public HighlightSearchAdapter(Context context) {
		super(context, 0, new ArrayList<SearchRecord>());
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, and convertView is not reused.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View currentView = inflater.inflate(
				R.layout.search_mysearch_item_layout, null);

		TextView textView = (TextView) currentView
				.findViewById(R.id.search_history_item_text);
		textView.setText(Html.fromHtml(highlightKeyword(getItem(position)
				.getContent())));
		// Entries tagged 0 get the history icon
		if (getItem(position).getTag() == 0){
			((ImageView) currentView.findViewById(R.id.icon))
			.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.search_history_icon));
		}
		// With three rows, position 0 gets the top drawable, position 1 the plain one and position
		// 2 the bottom one; a single row gets all corners.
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
	 * Indices found in the lowercased text are used to cut the original text, so its casing is
	 * kept: "Hello World" with key "wor" gives index 6 and "Hello&nbsp;<b>Wor</b>ld". An empty key
	 * matches at 0 and adds an empty bold pair.
	 */
	private String highlightKeyword(String text) {
		String lowerText = text.toLowerCase();
		StringBuilder tags = new StringBuilder();
		int key = lowerText.indexOf(mKey.toLowerCase());
		// With no match the entry's content is kept without bold.
		if (key > -1) {
			tags.append(text.substring(0, key));
			tags.append("<b>");
			tags.append(text.substring(key, key + mKey.length()));
			tags.append("</b>");
			tags.append(text.substring(key + mKey.length(), text.length()));
		} else {
			tags.append(text);
		}
		// Spaces become &nbsp; because Html.fromHtml would otherwise collapse runs of spaces.
		String highlight = tags.toString().replaceAll(" ", "&nbsp;");
		return highlight;
	}
}
