/*
 * Backs a list of apps whose rows each carry an edit icon showing the item's selected flag. The
 * constructor copies the given items into a private list, and getView binds each item into a
 * reused row through a view holder. A shared IconLoader supplies each row's icon by package name.
 * A lock flag set from outside decides whether the edit icons of unselected rows stay enabled, and
 * releaseIcons hands cleanup to the loader.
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

public class EditAppAdapter extends BaseAdapter {

    private Context mContext;
    private IconLoader iconLoader;

    /**
     * Private copy of the caller's list, so later adds or removes on that list are not seen here;
     * a null list leaves it empty.
     */
    private List<EditAppItem> items = new ArrayList<EditAppItem>();
    /**
     * When true, getView disables the edit icon of every unselected row; setting it does not
     * refresh the list, so the change shows on the next getView.
     */
    private boolean locked = false;

    public EditAppAdapter(Context context, List<EditAppItem> list) {
        mContext = context;
        iconLoader = new IconLoader(this);
        if (list != null) {
            items.addAll(list);
        }
    }

    public class EditAppHolder {
        public ImageView iconView;
        public TextView labelView;
        public ImageView editIconView;
    }

    public static class EditAppItem {
        public boolean selected;
        public String packageName;
        public String label;

        public EditAppItem(String pName, String lLabel) {
            this.packageName = pName;
            this.label = lLabel;
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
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
        EditAppHolder holder = null;
        if (convertView == null) {
            holder = new EditAppHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.layout.swipe_edit_app_item_layout, null);
            holder.iconView = (ImageView)convertView.findViewById(AppResources.id.edit_app_image_icon);
            holder.labelView = (TextView)convertView.findViewById(AppResources.id.edit_app_app_name);
            holder.editIconView = (ImageView)convertView.findViewById(AppResources.id.edit_app_edit_icon);
            convertView.setTag(holder);
        } else {
            holder = (EditAppHolder)convertView.getTag();
        }

        EditAppItem item = items.get(index);
        holder.editIconView.setSelected(item.selected);
        // Selected rows stay enabled even when locked: selected=false with locked=true gives
        // false, while selected=true gives true whatever the lock.
        holder.editIconView.setEnabled(item.selected || !locked);
        holder.labelView.setText(item.label);

        // The request passes this ImageView's hash code along with the package name; on a null
        // result the default app icon is set explicitly so a reused row never keeps its previous
        // app's icon.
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
