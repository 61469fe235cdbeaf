/*
 * Applies a tone curve from curves/diana_path.dat, then multiplies in the layers/diana_path layer,
 * loaded as ROTATABLE with alpha 255 and without inversion. The result is written into the same
 * bitmap.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import jp.co.cyberagent.android.gpuimage.util.ToneCurveLoader;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

/**
 * 戴安纳小径 Usage: 此滤镜使用到了曲线(CurveLut)，图层(Layer)效果。
 * 
 */
public class DianaPath extends OneKeyFilter {
	@Override
	public Bitmap apply(Context context, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// 此处为曲线效果
		ToneCurveLoader dianaPathLut = new ToneCurveLoader(context, "curves/diana_path.dat");
		CMTProcessor.curveEffect(pixels, dianaPathLut.getRedCurve(), dianaPathLut.getGreenCurve(),
				dianaPathLut.getBlueCurve(), width, height);

		// 此处为图层效果
		CMTProcessor.multiplyEffect(pixels, Layer.loadLayer(context,
									"layers/diana_path", false, width, height,
									Layer.Type.ROTATABLE, 255), width, height);

		// The curve runs first, so the layer blends with the already curved pixels. The input
		// bitmap is changed and returned.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
