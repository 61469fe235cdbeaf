/*
 * Maps a display rotation to a quarter-turn count from 1 to 4.
 */
package cn.garrilix.camera.ui;

import cn.garrilix.camera.util.CameraUtil;

public class OrientationUtils {
	
	
	public OrientationUtils() {
		
	}
	
	/**
	 * 根据方向计算界面元素的旋转方向
	 */
	public static int computeRotation(int displayRotation, int cameraId) {
		displayRotation = CameraUtil.smoothOrientation(displayRotation,
				cameraId);
		// Adding 45 rounds to the nearest quarter: after smoothing, 100 becomes 145, 145 / 90 is
		// 1, so the result is 3; 0 gives 4, not 0.
		displayRotation += 45;
		displayRotation = 4 - displayRotation % 360 / 90 % 4;
		return displayRotation;
	}
}
