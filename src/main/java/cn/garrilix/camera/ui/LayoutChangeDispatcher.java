/*
 * Forwards layout events for one view to a single listener, passing that view and its new bounds,
 * and skips unchanged layouts once a first dispatch has happened.
 */
package cn.garrilix.camera.ui;

import android.view.View;

public class LayoutChangeDispatcher implements LayoutChangeNotifier {
	@SuppressWarnings("unused")
	private View mView;
	private LayoutChangeListener listener;
	private boolean pendingDispatch;

	public LayoutChangeDispatcher(View view) {
		mView = view;
		pendingDispatch = true;
	}

	public void setOnLayoutChangeListener(LayoutChangeListener listener) {
		this.listener = listener;
	}

	public void onLayoutChanged(boolean changed, int left, int top, int right,
			int bottom) {
		if (listener == null) {
			return;
		}
		// Until one dispatch succeeds, even an unchanged layout is sent; after that only changed
		// layouts pass.
		if (!pendingDispatch && !changed) {
			return;
		}
		pendingDispatch = false;
		listener.onLayoutChange(mView, left, top, right, bottom);
	}
}
