/*
 * Smooths skin on the bitmap, then applies the tone curve from curves/fen_nen.dat to its pixels.
 * The pixels are written back into the same bitmap, which is returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import jp.co.cyberagent.android.gpuimage.util.ToneCurveLoader;
import cn.garrilix.lib.filters.OneKeyFilter;

public class FenNen extends OneKeyFilter {
	@Override
	public boolean usesSmoothSkin() {
		// Reports true because apply always runs the automatic skin smoothing before the curve.
		return true;
	}

	@Override
	public Bitmap apply(Context context, Bitmap bitmap) {
		// 磨皮
		EffectSmoothSkinAuto smoothSkinAuto = new EffectSmoothSkinAuto();
		smoothSkinAuto.apply(context, bitmap);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// 此处为曲线效果
		ToneCurveLoader banlanLut = new ToneCurveLoader(context, "curves/fen_nen.dat");
		CMTProcessor.curveEffect(pixels, banlanLut.getRedCurve(), banlanLut.getGreenCurve(),
				banlanLut.getBlueCurve(), width, height);

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
