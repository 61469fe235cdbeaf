/*
 * Makes every content view of the dialog 90% of the screen width and as tall as its content, by
 * building the layout params once at construction and passing them to both setContentView
 * overrides.
 */
package com.daldato.lazyswipe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldato.lazyswipe.AppResources;

public class WidthDialog extends Dialog {

	private ViewGroup.LayoutParams layoutParams;

	public WidthDialog(Context context) {
		super(context, AppResources.style.Swipe_Intelligence_Dialog);
		setDialogWidth();
	}

	public WidthDialog(Context context, int themeResId) {
		super(context, themeResId);
		setDialogWidth();
	}

	private void setDialogWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mlDialogWidth = dm.widthPixels;
		// For example a 720-pixel-wide screen gives 720 * 9 / 10 = 648 pixels.
		layoutParams = new ViewGroup.LayoutParams(mlDialogWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setContentView(int resId) {
		// Inflating with no parent leaves the layout's own root params unused, so layoutParams
		// decide the size.
		View view = LayoutInflater.from(getContext()).inflate(resId, null);
		super.setContentView(view, layoutParams);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view, layoutParams);
	}
}
