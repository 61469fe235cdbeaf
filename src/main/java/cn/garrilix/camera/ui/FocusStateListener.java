package cn.garrilix.camera.ui;

/**
 * 监听屏幕方向的改变。
 *
 */
public interface FocusStateListener {
	/**
	 * 屏幕方向发生改变时通过该方法通知
	 */
	public void onOrientationChanged(int orientation, boolean unseenEffect);
}
