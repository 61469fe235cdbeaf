package cn.garrilix.camera.ui;

/**
 * A focus indicator: told when focusing starts, succeeds or fails (with whether it timed out),
 * and when it is cleared.
 */
public interface OrientationListener {
	
	public void onFocusStart();
	
	public void clear();

	public void onFocusSuccess(boolean timeout);

	public void onFocusFail(boolean timeout);
}
