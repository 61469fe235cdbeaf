/*
 * Lists apps with a per-row marker whose selected state mirrors each item's selected flag. The
 * constructor copies the given items, treating a null list as empty. getView reuses rows through a
 * holder and asks the shared IconLoader for each package's icon, falling back to the platform
 * default, and releaseIcons passes cleanup to the loader.
 */
package com.daldato.lazyswipe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.utils.IconLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 免打扰的adapter
 *
 */
public class SilentAppAdapter extends BaseAdapter {
	private Context mContext;
	private IconLoader iconLoader;
	
	/**
	 * Private list, but it holds the caller's item objects, so changing an item's selected flag
	 * shows on the next getView.
	 */
	private List<SilentAppItem> items = new ArrayList<SilentAppItem>();
	
	public SilentAppAdapter(Context context, List<SilentAppItem> list) {
		mContext = context;
		iconLoader = new IconLoader(this);
		if (list != null) {
			items.addAll(list);
		}
	}
	
	public class SilentAppHolder {
		public ImageView iconView;
		public TextView labelView;
		public ImageView editIconView;
	}
	
	public static class SilentAppItem {
		public boolean selected;
		public String packageName;
		public String label;
		
		public SilentAppItem(String pName, String lLabel) {
			this.packageName = pName;
			this.label = lLabel;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		SilentAppHolder holder = null;
		if (convertView == null) {
			holder = new SilentAppHolder();
			convertView = LayoutInflater.from(mContext).inflate(AppResources.layout.swipe_slient_app_item_layout, null);
			holder.iconView = (ImageView)convertView.findViewById(AppResources.id.slient_app_image_icon);
			holder.labelView = (TextView)convertView.findViewById(AppResources.id.slient_app_app_name);
			holder.editIconView = (ImageView)convertView.findViewById(AppResources.id.slient_app_edit_icon);
			convertView.setTag(holder);
		} else {
			holder = (SilentAppHolder)convertView.getTag();
		}
		
		SilentAppItem item = items.get(index);
		// Unlike the edit list, the marker is never disabled here, only shown as selected or not.
		holder.editIconView.setSelected(item.selected);
		holder.labelView.setText(item.label);
		
		// The hash code ties the request to this ImageView; on a null result the default icon is
		// set explicitly so a reused row never keeps the previous app's icon.
		Drawable icon = iconLoader.loadIcon(item.packageName, holder.iconView.hashCode());
		if (icon != null) {
			holder.iconView.setImageDrawable(icon);
		} else {
			holder.iconView.setImageResource(android.R.drawable.sym_def_app_icon);
		}
		return convertView;
	}
	
	public void releaseIcons() {
		iconLoader.release();
	}

}
