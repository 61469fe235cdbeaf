/*
 * Declares the callback that receives a view and its new layout bounds.
 */
package cn.garrilix.camera.ui;

import android.view.View;

public interface LayoutChangeNotifier {

	public static interface LayoutChangeListener {
		public void onLayoutChange(View view, int left, int top, int right,
				int bottom);
	}
}
