/*
 * Tints skin in a pixel array in place with the MakeupParams colour and strength, through
 * makeup.changeFoundation.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;
import android.graphics.Color;

import cn.garrilix.lib.filters.EffectFilter;
import cn.garrilix.lib.makeup;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.MakeupParams;

// 粉底effect filter
public class FoundationFilter extends EffectFilter {

	private MakeupParams foundationEffect = null;
	
	public FoundationFilter(EffectBase effect) {
		super(effect);
		if (effect instanceof MakeupParams)
			foundationEffect = (MakeupParams)effect;
	}
	
	// 粉底
	public void applyFoundation(int[] pixels, int w, int h, Context context) {
		if (foundationEffect != null) {
			// Channels are passed in blue, green, red order as Java bytes, so values above 127
			// wrap to negatives with the same bits (200 becomes -56). Strength is the effect alpha
			// times the type's total alpha.
			makeup.changeFoundation(pixels, pixels, w, h, (byte) Color
					.blue(foundationEffect.getColor()),
					(byte) Color.green(foundationEffect.getColor()),
					(byte) Color.red(foundationEffect.getColor()),
					foundationEffect.getAlpha() * foundationEffect.getMakeupType().getTotalAlpha());
		}
	}
}
