/*
 * Recolours hair toward the face colour in place through makeup.changeHairColorToFaceColor; it
 * runs every time, whatever effect was given.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.filters.EffectFilter;
import cn.garrilix.lib.makeup;
import cn.garrilix.motu.effectlib.EffectBase;

public class HairColorFilter extends EffectFilter {
	
	public HairColorFilter(EffectBase effect) {
		super(effect);
	}
	
	// 头发染色为脸部颜色
	public void applyHairColor(int[] pixels, int w, int h, Context context) {
		makeup.changeHairColorToFaceColor(pixels, pixels, w, h);
	}
}
