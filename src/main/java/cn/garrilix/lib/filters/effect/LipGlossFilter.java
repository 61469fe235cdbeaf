/*
 * Paints lip gloss onto a pixel array using the bundled makeup/lipstick_highlight image and the
 * colour, alpha and line width from a MakeupParams effect. Nothing happens when the effect is not
 * a MakeupParams.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;
import android.graphics.Color;

import cn.garrilix.lib.makeup;
import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.MakeupParams;

public class LipGlossFilter extends LayerFileFilter {
    private MakeupParams lipGlossModel;

    public LipGlossFilter(String path, boolean invert, EffectBase effect) {
        super(path, invert, effect);

        if (this.effect instanceof MakeupParams) {
            lipGlossModel = (MakeupParams) this.effect;
        }
    }

    public void process(int[] src, int width, int height, Context context) {
        if (lipGlossModel != null) {
            // The two-element array receives the loaded image's dimensions, which are then passed
            // on as highlightSize[0] and [1]. If loading returns null, nothing is painted.
            int[] highlightSize = new int[2];
            int[] highlightPoints = BitmapLoader.loadPixels(context, "makeup/lipstick_highlight", true, highlightSize);
            if (highlightPoints != null) {
                // Channels go in blue, green, red order, each cast to a byte. The strength is the
                // effect's alpha multiplied by its makeup type's total alpha, and src serves as
                // both input and output.
                makeup.makeupLipGlosscolo(src, src, width, height, highlightPoints, highlightSize[0], highlightSize[1],
                        (byte) Color.blue(lipGlossModel.getColor()),
                        (byte) Color.green(lipGlossModel.getColor()),
                        (byte) Color.red(lipGlossModel.getColor()),
                        lipGlossModel.getAlpha() * lipGlossModel.getMakeupType().getTotalAlpha(),
                        lipGlossModel.getLineWidth());
            }
        }
    }
}
