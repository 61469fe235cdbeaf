/*
 * Dyes hair in a pixel array in place with the MakeupParams colour and strength, through
 * makeup.hairDye.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;
import android.graphics.Color;

import cn.garrilix.lib.filters.EffectFilter;
import cn.garrilix.lib.makeup;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.MakeupParams;

// 头发染色effect filter
public class HairDyeFilter extends EffectFilter {

	private MakeupParams hairDyeEffect = null;
	
	public HairDyeFilter(EffectBase effect) {
		super(effect);
		if (effect instanceof MakeupParams)
			hairDyeEffect = (MakeupParams)effect;
	}
	
	// 头发染色
	public void applyHairDye(int[] pixels, int w, int h, Context context) {
		if (hairDyeEffect != null) {
			// The colour is passed as blue, green, red signed bytes (255 becomes -1, with the same
			// bits). Strength is the effect alpha times the makeup type's total alpha.
			makeup.hairDye(pixels, pixels, w, h,
					(byte) Color.blue(hairDyeEffect.getColor()),
					(byte) Color.green(hairDyeEffect.getColor()),
					(byte) Color.red(hairDyeEffect.getColor()),
					hairDyeEffect.getAlpha() * hairDyeEffect.getMakeupType().getTotalAlpha());
		}
	}
}
