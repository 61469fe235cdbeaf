/*
 * Adjusts the brightness of a pixel array in place by the RangeParams value, through
 * makeup.adjustBrightness.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.filters.EffectFilter;
import cn.garrilix.lib.makeup;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.RangeParams;

// 亮度effect filter
public class BrightnessFilter extends EffectFilter {
	private RangeParams brightnessEffect = null;

	public BrightnessFilter(EffectBase effect) {
		super(effect);
		if (effect instanceof RangeParams)
			brightnessEffect = (RangeParams) effect;
	}

	// 亮度
	public void applyBrightness(int[] pixels, int w, int h, Context context) {
		// brightnessEffect is null unless the constructor received a RangeParams, so other effect
		// types are ignored.
		if (brightnessEffect != null) {
			makeup.adjustBrightness(pixels, pixels, w, h, brightnessEffect
					.getValue());
		}
	}
}
