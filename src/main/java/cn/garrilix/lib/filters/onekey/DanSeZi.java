/*
 * Applies CMTProcessor.singleColorEffect to the pixels with the given colour point and five fixed
 * tuning constants.
 */
package cn.garrilix.lib.filters.onekey;

import cn.garrilix.lib.filters.CMTProcessor;

public class DanSeZi extends SingleColor {

	@Override
	public void applySingleColor(int[] inPixels, int width, int height, float[] colorPoint) {
		CMTProcessor.singleColorEffect(inPixels, width, height, colorPoint,
				0.5f, 0.0f, 0.5f, 0.09f, 0.15f);
	}

}
