/*
 * Shows a grid of installed apps in a dialog with a toast or phone window type, lets the user mark
 * up to nine as favorites, and hands the chosen package names to an OnPickListener on OK. The
 * constructor copies the preselected names, then initViews builds the items through buildItems,
 * which puts checked apps first and unchecked apps after, each group sorted by label. Each tap in
 * onItemClick flips one item, keeps selectedPkgs in step, locks the adapter at nine and refreshes
 * the count in the title. A static flag set in show and cleared in dismiss lets other code ask
 * whether any picker is open.
 */
package com.daldato.lazyswipe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.adapter.EditAppAdapter;
import com.daldato.lazyswipe.adapter.EditAppAdapter.EditAppHolder;
import com.daldato.lazyswipe.adapter.EditAppAdapter.EditAppItem;
import com.daldato.lazyswipe.utils.AppInfoCache;
import com.daldato.lazyswipe.utils.DeviceUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FavoritePicker extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private List<String> selectedPkgs = new ArrayList<String>();
	private List<EditAppItem> selectedItems = new ArrayList<EditAppItem>();
	private List<EditAppItem> unselectedItems = new ArrayList<EditAppItem>();

	private Context mContext;
	private GridView gridView;
	private EditAppAdapter adapter;
	private TextView titleView;
	private TextView okButton;
	private TextView cancelButton;
	private OnPickListener listener;
	private List<String> allPkgs = null;
	/**
	 * Shared by every instance, so it reports whether any picker is showing, and the last show or
	 * dismiss wins.
	 */
	private static boolean sShowing = false;

	public FavoritePicker(Context context, List<String> preSelected) {
		super(context, AppResources.style.AppLockDialogStyle);
		setContentView(AppResources.layout.edit_app_dialog);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mlDialogWidth = dm.widthPixels;
		// The dialog takes 90% of the screen width, e.g. a screen 1080 pixels wide gives 1080 * 9
		// / 10 = 972.
		getWindow().getAttributes().width = mlDialogWidth * 9 / 10;
		getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_TOAST
				: WindowManager.LayoutParams.TYPE_PHONE);
		// Names that are not installed stay in this list, count toward the limit of nine and are
		// handed back on confirm, though they never appear in the grid.
		selectedPkgs.addAll(preSelected);
		mContext = context;
		initViews();
	}

	public static boolean isEditShowing() {
		return sShowing;
	}

	@Override
	public void show() {
		super.show();
		sShowing = true;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		sShowing = false;
		adapter.releaseIcons();
	}

	public void setOnOkListener(OnPickListener listener) {
		this.listener = listener;
	}

	private void initViews() {
		gridView = (GridView) findViewById(AppResources.id.edit_app_gridview);
		gridView.setOnItemClickListener(this);

		adapter = new EditAppAdapter(mContext, buildItems());
		gridView.setAdapter(adapter);

		titleView = (TextView) findViewById(AppResources.id.edit_app_dialog_title);
		cancelButton = (TextView) findViewById(AppResources.id.edit_app_dialog_cancle);
		okButton = (TextView) findViewById(AppResources.id.edit_app_dialog_ok);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// The title shows the current count against the fixed limit of nine, e.g. three
		// preselected apps format it with 3 and 9.
		titleView.setText(String.format(mContext.getString(AppResources.string.edit_app_title), selectedPkgs.size(),
				9));

		okButton.setText(AppResources.string.edit_app_ok);
		cancelButton.setText(AppResources.string.edit_app_cancel);
	}

	private List<EditAppItem> buildItems() {
		allPkgs = DeviceUtils.getInstalledPackages(mContext);
		AppInfoCache cache = AppInfoCache.getInstance();
		for (int i = 0; i < allPkgs.size(); i++) {
			String pkg = allPkgs.get(i);
			addItem(pkg, new EditAppItem(pkg, cache.getLabel(pkg)));
		}

		sortByLabel(selectedItems);
		sortByLabel(unselectedItems);
		selectedItems.addAll(unselectedItems);
		return selectedItems;
	}

	private void addItem(String pkg, EditAppItem item) {
		if (selectedPkgs.contains(pkg)) {
			item.selected = true;
			selectedItems.add(item);
		} else {
			// Insertion order here does not matter, since both lists are sorted by label right
			// after.
			unselectedItems.add(0, item);
		}
	}

	private void sortByLabel(List<EditAppItem> items) {
		Collections.sort(items, new Comparator<EditAppItem>() {
			// The collator follows the default locale, so labels are ordered by that language's
			// rules rather than by raw character codes.
			Collator collator = Collator.getInstance(Locale.getDefault());

			@Override
			public int compare(EditAppItem lhs, EditAppItem rhs) {
				return collator.compare(lhs.label, rhs.label);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResources.id.edit_app_dialog_cancle) {
			dismiss();
		} else if (id == AppResources.id.edit_app_dialog_ok) {
			// The dialog is dismissed before the listener runs, and the listener receives the live
			// selectedPkgs list rather than a copy.
			dismiss();
			if (listener != null) {
				listener.onConfirm(selectedPkgs);
			}
		}
	}

	public interface OnPickListener {
		void onConfirm(List<String> options);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EditAppItem item = (EditAppItem) adapter.getItem(position);
		// Unchecking is always allowed, but checking a tenth app is refused with a toast and
		// nothing changes.
		if (!item.selected && selectedPkgs.size() >= 9) {
			Toast.makeText(mContext, AppResources.string.swipe_edit_app_dialog_limit, Toast.LENGTH_SHORT).show();
			return;
		}
		item.selected = !item.selected;
		// When the tapped cell carries its holder, its icon is updated directly; otherwise a full
		// adapter refresh redraws it.
		EditAppHolder holder = (EditAppHolder) view.getTag();
		if (holder == null) {
			adapter.notifyDataSetChanged();
		} else {
			holder.editIconView.setSelected(item.selected);
		}
		if (item.selected) {
			selectedPkgs.add(item.packageName);
		} else {
			selectedPkgs.remove(item.packageName);
		}

		// Locking turns on once nine are chosen and off again when an uncheck drops the count to
		// eight.
		adapter.setLocked(selectedPkgs.size() >= 9);
		adapter.notifyDataSetChanged();
		titleView.setText(Html.fromHtml(String.format(mContext.getString(AppResources.string.edit_app_title), selectedPkgs.size(),
				9)));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus && sShowing) {
			LazySwipeApp.getInstance().disableSlide(true);
		}
	}
}
