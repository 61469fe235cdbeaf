/*
 * Shifts the hue of a pixel array in place by the RangeParams value, through makeup.adjustHue.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.filters.EffectFilter;
import cn.garrilix.lib.makeup;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.RangeParams;

// 色调effect filter
public class HueFilter extends EffectFilter {
	private RangeParams hueEffect = null;

	public HueFilter(EffectBase effect) {
		super(effect);
		if (effect instanceof RangeParams)
			hueEffect = (RangeParams) effect;
	}

	// 色调
	public void applyHue(int[] pixels, int w, int h, Context context) {
		// Any effect other than RangeParams leaves hueEffect null, and nothing happens.
		if (hueEffect != null) {
			makeup.adjustHue(pixels, pixels, w, h, hueEffect.getValue());
		}
	}
}
