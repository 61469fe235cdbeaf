/*
 * Applies coloured-lens makeup to a pixel array in place from two layer files under mPath, an iris
 * image and a pupil image; both must load for anything to be drawn.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.makeup;
import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.MakeupParams;

// 美瞳effect
public class PupilFilter extends LayerFileFilter {
	private MakeupParams pupilEffect = null;
	
	public PupilFilter(String path,boolean isSD, EffectBase effect) {
		super(path, isSD,effect);
		if (effect instanceof MakeupParams)
			pupilEffect = (MakeupParams)effect;
	}
	
	// 美瞳
	public void applyPupil(int[] pixels, int w, int h, Context context) {
		if (pupilEffect != null) {
			String irisPath = mPath
					+ pupilEffect.getFirstString();
			// Each image gets its own array, because makeupPupil takes the two ints that
			// loadPixels writes for each image separately.
			int[] dimensions1 = new int[2];
			int[] irisPixels = BitmapLoader.loadPixels(context,
					irisPath, invertFlag, dimensions1);
			if (irisPixels != null) {
				// The pupil image is loaded only after the iris image has loaded.
				String pupilPath = mPath
						+ pupilEffect.getSecondString();
				int[] dimensions2 = new int[2];
				int[] pupilPixels = BitmapLoader.loadPixels(context,
						pupilPath, invertFlag, dimensions2);
				if (pupilPixels != null) {
					
					// Strength is the effect alpha times the makeup type's total alpha. If either
					// load fails, the image stays as it was.
					makeup.makeupPupil(pixels, pixels, w,
							h, irisPixels, dimensions1[0], dimensions1[1],
							pupilPixels, dimensions2[0], dimensions2[1],
							pupilEffect.getAlpha() * pupilEffect.getMakeupType().getTotalAlpha());
				}
			}
		}
	}
}
