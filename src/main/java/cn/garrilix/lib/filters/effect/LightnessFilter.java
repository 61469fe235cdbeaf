/*
 * Adjusts the lightness of a pixel array by the value of a RangeParams effect.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.filters.EffectFilter;
import cn.garrilix.lib.makeup;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.RangeParams;

public class LightnessFilter extends EffectFilter {
	private RangeParams lightnessModel = null;

	public LightnessFilter(EffectBase effect) {
		super(effect);

		if (this.effect instanceof RangeParams) {
			lightnessModel = (RangeParams) this.effect;
		}
	}

	public void process(int[] src, int width, int height, Context context) {
		if (lightnessModel != null) {
			// src is both source and destination; an effect that is not a RangeParams leaves the
			// pixels unchanged.
			makeup.adjustLightness(src, src, width, height, lightnessModel.getValue());
		}
	}
}
