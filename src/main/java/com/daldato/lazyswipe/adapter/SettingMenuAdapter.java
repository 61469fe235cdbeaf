/*
 * Renders setting items in row layouts chosen by each item's type: tips, switch rows, check rows
 * that depend on a usage service, and normal rows with summary, arrow and badge. getView builds or
 * reuses a holder for the type, then sets visuals from the item's enabled state and, for check
 * rows, from whether AppUsageManager reports its service connected. Each bind attaches a click
 * listener that records whether the title was enabled at that moment. Enabled taps run the item's
 * own onItemClick with this adapter, disabled ones show a hint toast, and the
 * SettingSelectListener is told the item type after any tap that is not rejected.
 */
package com.daldato.lazyswipe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.settings.item.SettingItem;
import com.daldato.lazyswipe.settings.item.TriggerAreaItem;
import com.daldato.lazyswipe.utils.AppUsageManager;

import java.util.ArrayList;
import java.util.List;

public class SettingMenuAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Copy of the constructor list; a null list is not accepted here, since ArrayList.addAll
     * throws NullPointerException on it.
     */
    private List<SettingItem> items = new ArrayList<SettingItem>();
    private SettingSelectListener listener;

    public SettingMenuAdapter(Context context, List<SettingItem> list,
            SettingSelectListener act) {
        mContext = context;
        items.addAll(list);
        listener = act;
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
        SettingMenuHolder holder = null;
        // Read before the reuse check so a new row gets the layout for its type; reuse relies on
        // the list passing back only a view of the same type.
        int type = getItemViewType(index);
        if (convertView == null) {
            holder = new SettingMenuHolder();
            View layout = null;
            if (type == SettingItem.TYPE_TIP) {
                // Inflating with the parent but not attaching lets the row root's layout params
                // take effect.
                layout = LayoutInflater.from(mContext).inflate(AppResources.layout.setting_menu_indicator_item_layout, parent, false);
            } else if (type == SettingItem.TYPE_SWITCH) {
                layout = LayoutInflater.from(mContext).inflate(AppResources.layout.setting_menu_ctrl_item_layout, parent, false);
                holder.switchView = (TextView)layout.findViewById(AppResources.id.setting_menu_switch_icon);
            } else if (type == SettingItem.TYPE_CHECK) {
                layout = LayoutInflater.from(mContext).inflate(AppResources.layout.setting_menu_switch_item_layout, parent, false);
                holder.switchView = (TextView)layout.findViewById(AppResources.id.setting_menu_switch_icon);
            } else {
                // Any other type, TYPE_NORMAL included, uses the full item layout; only this
                // branch fills secondTitleView, arrowView and newBadgeView, which the TYPE_NORMAL
                // binding below needs.
                layout = LayoutInflater.from(mContext).inflate(AppResources.layout.setting_menu_item_layout, parent, false);
                holder.secondTitleView = (TextView)layout.findViewById(AppResources.id.setting_menu_item_second_title);
                holder.arrowView = (View)layout.findViewById(AppResources.id.setting_menu_item_arrow);
                holder.newBadgeView = (View)layout.findViewById(AppResources.id.setting_menu_item_new);
            }
            holder.itemView = layout;
            holder.titleView = (TextView)layout.findViewById(AppResources.id.setting_menu_item_title);
            layout.setTag(holder);
            convertView = layout;
        } else {
            holder = (SettingMenuHolder)convertView.getTag();
        }

        SettingItem item = items.get(index);
        boolean itemEnabled = item.isEnabled();
        if (type == SettingItem.TYPE_SWITCH) {
            holder.switchView.setBackgroundResource(itemEnabled ? AppResources.DrawableRes.setting_switch_on : AppResources.DrawableRes.setting_switch_off);
            holder.itemView.setEnabled(true);
        } else if (type == SettingItem.TYPE_CHECK) {
            // When the service is not connected, check rows use the disabled switch drawables and
            // a disabled title, which makes their taps show the hint toast.
            boolean smartServiceIsOpen = AppUsageManager.getInstance().isConnected();
            if (smartServiceIsOpen) {
                holder.switchView.setBackgroundResource(itemEnabled ? AppResources.DrawableRes.setting_switch_on : AppResources.DrawableRes.setting_switch_off);
            } else {
                holder.switchView.setBackgroundResource(itemEnabled ? AppResources.DrawableRes.setting_switch_btn_on_disable : AppResources.DrawableRes.setting_switch_btn_off_disable);
            }
            holder.titleView.setEnabled(smartServiceIsOpen);
            holder.itemView.setBackgroundResource(itemEnabled ? AppResources.DrawableRes.setting_list_item_bg: AppResources.ColorRes.duswipe_setting_list_normal_bg);
        } else if (type == SettingItem.TYPE_NORMAL) {
            String summary = item.getSummary();
            if (TextUtils.isEmpty(summary)) {
                holder.secondTitleView.setVisibility(View.GONE);
            } else {
                holder.secondTitleView.setVisibility(View.VISIBLE);
            }
            // Text is set even when the view is hidden, so a reused row never keeps an older
            // summary.
            holder.secondTitleView.setText(summary);

            holder.titleView.setEnabled(itemEnabled);
            holder.secondTitleView.setEnabled(itemEnabled);
            holder.arrowView.setEnabled(itemEnabled);
            holder.itemView.setBackgroundResource(itemEnabled ? AppResources.DrawableRes.setting_list_item_bg: AppResources.ColorRes.duswipe_setting_list_normal_bg);

            // The badge shows only for items that are both enabled and checked.
            holder.newBadgeView.setVisibility(itemEnabled && item.isChecked() ? View.VISIBLE: View.GONE);
        }
        holder.titleView.setText(item.getTitle());
        // The enabled state is captured at bind time: for check rows it is the service state, for
        // normal rows the item's enabled flag, so a row must be rebound before a change affects
        // clicks.
        holder.itemView.setOnClickListener(new ItemClickListener(holder.titleView.isEnabled(),index));
        return convertView;
    }

    /**
     * Handles taps for one row; tip rows skip both the enabled check and onItemClick and only
     * notify the listener.
     */
    private class ItemClickListener implements View.OnClickListener {
        private boolean enabled;
        private int mPosition;
        public ItemClickListener(boolean enabled,int position) {
            this.enabled =enabled;
            mPosition = position;
        }
        @Override
        public void onClick(View v) {
            SettingItem item = items.get(mPosition);

            if (item.getType() != SettingItem.TYPE_TIP) {
                // A disabled row shows the toast and stops without notifying the listener; the one
                // exception is a TriggerAreaItem while the service is connected and the trigger
                // mode is 1, which returns with no toast.
                if (enabled  == false) {
                    boolean smartServiceIsOpen = AppUsageManager.getInstance().isConnected();
                    if (smartServiceIsOpen && item instanceof TriggerAreaItem) {
                        AppUsageManager usageManager = AppUsageManager.getInstance();
                        int mode = usageManager.getTriggerMode();
                        if (mode == 1) {
                            return;
                        }
                    }
                    Toast.makeText(mContext, AppResources.string.smart_settings_open_switch, Toast.LENGTH_SHORT).show();
                    return;
                }
                item.onItemClick(mContext, SettingMenuAdapter.this, v);
            }
            if (listener != null) {
                listener.onItemSelected(item.getType());
            }
        }

    };

    private class SettingMenuHolder {
        View itemView;
        TextView titleView;
        TextView secondTitleView;
        View arrowView;
        TextView switchView;
        View newBadgeView;
    }

    /**
     * Android requires this to lie from 0 to getViewTypeCount()-1, so every SettingItem type must
     * fall within the four values counted below.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    public interface SettingSelectListener {
        void onItemSelected(int type);
    }

}
