/*
 * Applies eye shadow to a pixel array in place from two layer files under mPath, a shadow image
 * and an eye image; both must load for anything to be drawn.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.makeup;
import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.MakeupParams;

// 眼影effect filter
public class EyeShadowFilter extends LayerFileFilter {

	private MakeupParams eyeShadowEffect = null;
	
	public EyeShadowFilter(String path,boolean isSD,  EffectBase effect) {
		super(path, isSD,effect);
		if (effect instanceof MakeupParams)
			eyeShadowEffect = (MakeupParams)effect;
	}
	
	// 眼影
	public void applyEyeShadow(int[] pixels, int w, int h, Context context) {
		if (eyeShadowEffect != null) {
			String shadowPath = mPath + eyeShadowEffect.getShadowString();
			// Both loads write into this one array, so the two ints passed on are the ones written
			// for the eye image.
			int[] dimensions1 = new int[2];
			int[] shadowPixels = BitmapLoader.loadPixels(context, shadowPath,
					invertFlag, dimensions1);
			if (shadowPixels != null) {
				// The eye image is loaded only after the shadow image has loaded.
				String eyePath = mPath + eyeShadowEffect.getEyeString();
				int[] eyePixels = BitmapLoader.loadPixels(context, eyePath,
						invertFlag, dimensions1);
				if (eyePixels != null) {
					// Strength is the effect alpha times the makeup type's total alpha.
					makeup.makeupEyeShadow(pixels, pixels, w, h, shadowPixels,
							eyePixels, dimensions1[0], dimensions1[1],
							eyeShadowEffect.getAlpha() * eyeShadowEffect.getMakeupType().getTotalAlpha());
				}
			}
		}
	}
}
