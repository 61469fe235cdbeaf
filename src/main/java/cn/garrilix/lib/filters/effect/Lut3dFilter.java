/*
 * Applies a 3D lookup table to a pixel array. The table is read from a file named by an
 * AlphaParams effect under the base path; nothing happens when the effect is not an AlphaParams.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.motu.effectlib.AlphaParams;
import cn.garrilix.motu.effectlib.EffectBase;

/**
 * 3D 滤镜效果
 *
 */
public class Lut3dFilter extends LayerFileFilter {

    private AlphaParams lutModel = null;

    public Lut3dFilter(String path, boolean invert, EffectBase effect) {
        super(path, invert, effect);

        if (this.effect instanceof AlphaParams) {
            lutModel = (AlphaParams) this.effect;
        }
    }

    public void process(int[] src, int width, int height, Context context) {
        if (lutModel != null) {
            String filePath = lutModel.getEffectName();
            // The file path is mPath followed directly by the effect name, and src is given as
            // both the input and the output buffer.
            CMTProcessor.a3dlutEffectModelFileFromSDCard(src, width, height, mPath + filePath, src);
        }
    }
}
