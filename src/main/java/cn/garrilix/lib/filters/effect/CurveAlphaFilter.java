/*
 * Blends a tone-curve adjustment into a pixel array in place, using a curve file named by the
 * AlphaParams effect and found under mPath.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.util.ToneCurveLoader;
import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.motu.effectlib.AlphaParams;
import cn.garrilix.motu.effectlib.EffectBase;

import java.io.File;

// 曲线位置调整后的alpha叠加效果
public class CurveAlphaFilter extends LayerFileFilter {
	private AlphaParams curveEffect = null;
	
	public CurveAlphaFilter(String path,boolean isSD, EffectBase effect) {
		super(path, isSD,effect);
		if (effect instanceof AlphaParams)
			curveEffect = (AlphaParams)effect;
	}

	// 曲线
	public void applyCurveAlpha(int[] pixels, int w, int h, Context context) {
		if (curveEffect != null) {
			String curveName = curveEffect.getEffectName();
			final String curveNewPath = mPath + curveName;
			// The method returns early, leaving pixels untouched, unless the curve file exists as
			// a regular file.
			File file = new File(curveNewPath);
			//检查素材文件是否存在
			if(file == null || !file.exists() || !file.isFile())
				return;
			// The curve loader receives the negation of invertFlag.
			ToneCurveLoader curveLut = new ToneCurveLoader(context, !invertFlag, curveNewPath);
			// The alpha is divided by 255 to get the blend weight; for example, 255 gives 1.0 and
			// 128 gives about 0.502.
			float curveAlpha = curveEffect.getAlpha() / 255.0f;
			CMTProcessor.curveAlphaEffect(pixels, curveLut.getRedCurve(),
					curveLut.getGreenCurve(), curveLut.getBlueCurve(), w,
					h, curveAlpha);
		}
	}
}
