/*
 * Shows the installed apps in a grid where the user toggles which packages go on LazySwipeConfig's
 * excluded list. The constructor copies the stored list into a working list, then builds the grid
 * with the already excluded apps first, each group sorted by label. Tapping an item flips its
 * state and adds or removes its package in the working list. OK writes the list back, reports it
 * to StatsReporter when it is non-empty, dismisses the dialog and calls the OK listener, while
 * Cancel only dismisses. Every dismissal releases the adapter's icons.
 */
package com.daldato.lazyswipe.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.adapter.SilentAppAdapter;
import com.daldato.lazyswipe.adapter.SilentAppAdapter.SilentAppHolder;
import com.daldato.lazyswipe.adapter.SilentAppAdapter.SilentAppItem;
import com.daldato.lazyswipe.service.LazySwipeConfig;
import com.daldato.lazyswipe.utils.AppInfoCache;
import com.daldato.lazyswipe.utils.DeviceUtils;
import com.daldato.lazyswipe.utils.StatsReporter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SilentAppDialog extends WidthDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * This working copy of the excluded package names is written back to the store only when OK is
     * tapped, so Cancel discards any toggles.
     */
    private List<String> selectedPackages = new ArrayList<String>();
    private LazySwipeConfig silentAppStore;

    private GridView gridView;
    private SilentAppAdapter adapter;

    private TextView titleView;
    private TextView okButton;
    private TextView cancelButton;
    private DialogInterface.OnClickListener okListener;
    private Context mContext;

    public SilentAppDialog(Context context) {
        super(context);
        setContentView(AppResources.layout.swipe_slient_app_dialog);
        silentAppStore = LazySwipeConfig.getInstance();
        List<String> ex_plist = silentAppStore.getExcludedPkgs();
        // The names are copied into the working list, so later toggles change that list and not
        // the one returned by getExcludedPkgs.
        selectedPackages.addAll(ex_plist);
        mContext = context;
        // setDialogWidth builds the grid, adapter and buttons, and it must run after
        // selectedPackages is filled because loadAppItems reads it.
        setDialogWidth();
    }

    private void setDialogWidth() {
        gridView = (GridView) findViewById(AppResources.id.slient_app_gridview);
        gridView.setOnItemClickListener(this);
        adapter = new SilentAppAdapter(mContext, loadAppItems());
        gridView.setAdapter(adapter);

        titleView = (TextView) findViewById(AppResources.id.slient_app_dialog_title);
        cancelButton = (TextView) findViewById(AppResources.id.slient_app_dialog_cancel);
        okButton = (TextView) findViewById(AppResources.id.slient_app_dialog_ok);

        // Clicks are caught on the containers around the OK and Cancel texts, and these are the
        // ids onClick compares against.
        findViewById(AppResources.id.slient_app_dialog_cancel_container).setOnClickListener(this);
        findViewById(AppResources.id.slient_app_dialog_ok_container).setOnClickListener(this);
        titleView.setText(AppResources.string.slient_app_dialog_title);
        okButton.setText(AppResources.string.edit_app_ok);
        cancelButton.setText(AppResources.string.edit_app_cancel);
    }

    public void setOkListener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    /**
     * Builds one item per installed package, marks the ones already in selectedPackages as
     * selected and places them first. Each group is sorted by label with a Collator for the
     * default locale, so the order follows locale rules and not raw character codes.
     */
    private List<SilentAppItem> loadAppItems() {
        List<SilentAppItem> selectedItems = new ArrayList<SilentAppItem>();
        List<SilentAppItem> unselectedItems = new ArrayList<SilentAppItem>();
        List<String> packageNames = DeviceUtils.getInstalledPackages(mContext);
        AppInfoCache cache = AppInfoCache.getInstance();
        for (int i = 0; i < packageNames.size(); ++i) {
            String packageName = packageNames.get(i);
            SilentAppItem item = new SilentAppItem(packageName, cache.getLabel(packageName));
            if (selectedPackages.contains(packageName)) {
                item.selected = true;
                selectedItems.add(item);
            } else {
                unselectedItems.add(item);
            }
        }
        // Sorting zero or one item changes nothing, hence the size check; the unselected list is
        // sorted in every case.
        if (selectedItems.size() > 1) {
            Collections.sort(selectedItems, new Comparator<SilentAppItem>() {
                Collator collator = Collator.getInstance(Locale.getDefault());

                @Override
                public int compare(SilentAppItem itemA, SilentAppItem itemB) {
                    return collator.compare(itemA.label, itemB.label);
                }
            });
        }
        Collections.sort(unselectedItems, new Comparator<SilentAppItem>() {
            Collator collator = Collator.getInstance(Locale.getDefault());

            @Override
            public int compare(SilentAppItem itemA, SilentAppItem itemB) {
                return collator.compare(itemA.label, itemB.label);
            }
        });
        selectedItems.addAll(unselectedItems);
        return selectedItems;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.id.slient_app_dialog_cancel_container) {
            dismiss();
        } else if (id == AppResources.id.slient_app_dialog_ok_container) {
            // The whole working list is passed, which may be empty when every app was unticked. It
            // also keeps stored names that are no longer installed, since only a grid tap removes
            // a name.
            silentAppStore.setExcludedPkgs(selectedPackages);
            if (!selectedPackages.isEmpty()) {
                // The report is sent only for a non-empty list, as a single value built by
                // listToString.
                StatsReporter.reportValue(mContext.getApplicationContext(),
                        "ds_sanbk", DeviceUtils.listToString(selectedPackages), 1);
            }
            dismiss();
            // The callback runs after dismiss, with 0 as its which argument.
            if (okListener != null) {
                okListener.onClick(this, 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SilentAppItem item = (SilentAppItem) adapter.getItem(position);
        item.selected = !item.selected;
        // The view's tag holds its holder; when there is none, the whole grid is redrawn instead
        // of just this cell's icon.
        SilentAppHolder holder = (SilentAppHolder) view.getTag();
        if (holder == null) {
            adapter.notifyDataSetChanged();
        } else {
            holder.editIconView.setSelected(item.selected);
        }
        // Toggling an item off and on again removes and then re-adds its name, so the name appears
        // once; remove drops only the first match.
        if (item.selected) {
            selectedPackages.add(item.packageName);
        } else {
            selectedPackages.remove(item.packageName);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Icons are released on every close path, both OK and Cancel.
        adapter.releaseIcons();
    }
}
