/*
 * A base dialog on the app context that closes itself when it loses focus or when the app reports
 * the slide closed. show registers it as a slide-state listener and dismiss unregisters it, while
 * a static flag tracks whether one is shown.
 */
package com.daldato.lazyswipe.dialog;

import android.app.Dialog;

import com.daldato.lazyswipe.LazySwipeApp;

public class SwipeDialog extends Dialog implements LazySwipeApp.SlideStateListener {

	private static boolean sShowing = false;

	public static boolean isSwipeDialogShowing() {
		return sShowing;
	}

	@Override
	public void show() {
		super.show();
		sShowing = true;
		LazySwipeApp.getInstance().addStateListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		sShowing = false;
		LazySwipeApp.getInstance().removeStateListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus && sShowing) {
			dismiss();
			LazySwipeApp.getInstance().disableSlide(true);
		}
	}

	@Override
	public void onSlideStateChanged(boolean open) {
		if (!open && isShowing()) {
			dismiss();
		}
	}

	protected SwipeDialog() {
		super(LazySwipeApp.getInstance().getContext());
	}
}
