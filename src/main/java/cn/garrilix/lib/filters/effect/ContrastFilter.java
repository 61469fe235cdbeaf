/*
 * Adjusts the contrast of a pixel array in place by the RangeParams value, through
 * makeup.adjustContrast.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.filters.EffectFilter;
import cn.garrilix.lib.makeup;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.RangeParams;

// 对比度effect filter
public class ContrastFilter extends EffectFilter {
	private RangeParams contrastEffect = null;

	public ContrastFilter(EffectBase effect) {
		super(effect);
		if (effect instanceof RangeParams)
			contrastEffect = (RangeParams) effect;
	}

	// 对比度
	public void applyContrast(int[] pixels, int w, int h, Context context) {
		// contrastEffect is null unless the constructor received a RangeParams, so other effect
		// types are ignored.
		if (contrastEffect != null) {
			makeup.adjustContrast(pixels, pixels, w, h, contrastEffect
					.getValue());
		}
	}
}
