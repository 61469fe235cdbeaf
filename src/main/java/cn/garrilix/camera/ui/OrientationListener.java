package cn.garrilix.camera.ui;

/**
 * Implementers receive mode switches, clearing, and slide in or out events with a boolean.
 */
public interface OrientationListener {
	
	public void onSwitchMode();
	
	public void clear();

	public void onSlideIn(boolean suc);

	public void onSlideOut(boolean suc);
}
