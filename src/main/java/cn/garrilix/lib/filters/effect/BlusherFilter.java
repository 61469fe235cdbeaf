/*
 * Applies blush to a pixel array in place, using a layer file whose name comes from MakeupParams
 * and which is looked up under mPath.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.makeup;
import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.MakeupParams;

// 腮红effect filter
public class BlusherFilter extends LayerFileFilter {
	private MakeupParams blusherEffect = null;
	
	public BlusherFilter(String path,boolean isSD, EffectBase effect) {
		super(path, isSD,effect);
		if (effect instanceof MakeupParams)
			blusherEffect = (MakeupParams)effect;
	}
	
	// 腮红
	public void applyBlusher(int[] pixels, int w, int h, Context context) {
		// blusherEffect stays null unless the effect is MakeupParams, so any other effect type
		// makes this a no-op.
		if (blusherEffect != null) {
			String blusherPath = mPath
					+ blusherEffect.getFirstString();
			// loadPixels writes two ints here, and these go to makeupBlusher together with the
			// layer.
			int[] params = new int[2];
			int[] blusherPixels = BitmapLoader.loadPixels(context,
					blusherPath, invertFlag, params);
			if (blusherPixels != null) {
				// pixels is both source and destination. Strength is the effect alpha times its
				// makeup type's total alpha.
				makeup.makeupBlusher(pixels, pixels, w, h,
						blusherPixels, params[0], params[1], blusherEffect
								.getAlpha() * blusherEffect.getMakeupType().getTotalAlpha());
			}
		}
	}
}
