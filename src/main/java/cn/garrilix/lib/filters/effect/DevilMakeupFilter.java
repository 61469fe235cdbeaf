/*
 * Overlays a makeup layer file onto a pixel array in place at the effect's position; the file is
 * named by the PositionParams effect and found under mPath.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.makeup;
import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.PositionParams;

public class DevilMakeupFilter extends LayerFileFilter {
	private PositionParams devilMakeupEffect = null;
	
	public DevilMakeupFilter(String path,boolean isSD, EffectBase effect) {
		super(path,isSD ,effect);
		if (effect instanceof PositionParams)
			devilMakeupEffect = (PositionParams)effect;
	}

	// 恶魔化妆
	public void applyDevilMakeup(int[] pixels, int w, int h, Context context) {
		if (devilMakeupEffect != null) {
			String devilMakeupPath = mPath
					+ devilMakeupEffect.getEffectName();
			// Filled by loadPixels, then passed to devilMakeup along with the layer pixels.
			int[] dimensions = new int[2];
			int[] devilMakeupPixels = BitmapLoader.loadPixels(context,
					devilMakeupPath, invertFlag, dimensions);
			// A failed load leaves the image untouched. Only the position is passed, with no alpha
			// weighting.
			if (devilMakeupPixels != null) {
				makeup.devilMakeup(pixels, pixels, w, h,
						devilMakeupPixels, dimensions[0], dimensions[1],
						devilMakeupEffect.getPosition());
			}
		}
	}
}
