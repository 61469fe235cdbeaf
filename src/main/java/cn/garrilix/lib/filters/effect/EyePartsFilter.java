/*
 * Draws eye-part decorations onto a pixel array in place, from a layer file under mPath whose
 * strength is set by MakeupParams.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.makeup;
import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.MakeupParams;

public class EyePartsFilter extends LayerFileFilter {

	private MakeupParams eyePartsEffect = null;
	
	public EyePartsFilter(String path,boolean isSD, EffectBase effect) {
		super(path, isSD,effect);
		if (effect instanceof MakeupParams)
			eyePartsEffect = (MakeupParams)effect;
	}
	
	// 眼睛部件
	public void applyEyeParts(int[] pixels, int w, int h, Context context) {
		if (eyePartsEffect != null) {
			String eyepartsPath = mPath
					+ eyePartsEffect.getFirstString();
			// loadPixels writes two ints here, and these go to makeupEyeParts with the layer.
			int[] dimensions = new int[2];
			int[] eyepartsPixels = BitmapLoader.loadPixels(context,
					eyepartsPath, invertFlag, dimensions);
			if (eyepartsPixels != null) {
				// Strength is the effect alpha times the makeup type's total alpha. Nothing is
				// drawn if the layer failed to load.
				makeup.makeupEyeParts(pixels, pixels, w, h,
						eyepartsPixels, dimensions[0], dimensions[1], eyePartsEffect
								.getAlpha() * eyePartsEffect.getMakeupType().getTotalAlpha());
			}
		}
	}
}
