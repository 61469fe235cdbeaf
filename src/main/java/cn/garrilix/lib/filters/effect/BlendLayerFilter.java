/*
 * Blends a picture file into a pixel array, using a LayerParams effect to choose the file name,
 * how the layer is fitted, the blend mode and its strength. The constructor keeps the effect only
 * when it is a LayerParams; otherwise process leaves the pixels untouched. process builds the file
 * path from the base path and maps the numeric layer type to a Layer.Type. It maps the numeric sub
 * type to a CMTProcessor or makeup blend call, and passes the negated invert flag to the layer
 * loader.
 */
package cn.garrilix.lib.filters.effect;

import android.content.Context;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.makeup;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.LayerParams;

import java.io.File;

public class BlendLayerFilter extends LayerFileFilter {
    /**
     * Null when the effect is not a LayerParams, and process checks it before doing anything.
     */
    private LayerParams layerModel = null;

    public BlendLayerFilter(String path, boolean invert, EffectBase effect) {
        super(path, invert, effect);

        if (this.effect instanceof LayerParams) {
            layerModel = (LayerParams) this.effect;
        }
    }

    public void process(int[] src, int width, int height, Context context) {
        if (layerModel != null) {
            String picName = layerModel.getEffectName();
            // Plain concatenation with no separator inserted, e.g. base "filters/a/" and name
            // "x.png" give "filters/a/x.png".
            String picPath = mPath + picName;
            File pictureFile = new File(picPath);
            // A missing file or a directory skips all blending, so src keeps its values.
            if (pictureFile != null && pictureFile.exists() && pictureFile.isFile()) {
                int layerType = layerModel.getLayerType();
                int subType = layerModel.getSubType();

                // Type 1 and any value other than 2 or 3 end up as NORMAL.
                Layer.Type mLayerType = Layer.Type.NORMAL;
                if (layerType == 1) {
                    mLayerType = Layer.Type.NORMAL;
                } else if (layerType == 2) {
                    mLayerType = Layer.Type.ROTATABLE;
                } else if (layerType == 3) {
                    mLayerType = Layer.Type.CROP;
                }

                // Used either directly as the layer alpha or scaled by alpha * 100 / 255 with
                // integer division, e.g. 255 gives 100 and 128 gives 50.
                int alpha = layerModel.getAlpha();

                // Sub types outside 1 to 11 match no case and leave the pixels unchanged.
                switch (subType) {
                    case 1:
                        CMTProcessor.coverEffect(src, Layer.loadLayer(context, picPath, !invertFlag, width, height, mLayerType, alpha), width, height);
                        break;
                    case 2:
                        CMTProcessor.multiplyEffect(src, Layer.loadLayer(context, picPath, !invertFlag, width, height, mLayerType, alpha), width, height);
                        break;
                    case 3:
                        // Here the layer is loaded without alpha, src is passed as both base and
                        // output, and the strength is the scaled value.
                        makeup.overlayEffect(src, Layer.loadLayerNoAlpha(context, picPath, !invertFlag, width, height, mLayerType), src, width, height, alpha * 100 / 255);
                        break;
                    case 4:
                        CMTProcessor.screenEffect(src, Layer.loadLayer(context, picPath, !invertFlag, width, height, mLayerType, alpha), width, height);
                        break;
                    case 5:
                        CMTProcessor.softlightEffect(src, Layer.loadLayer(context, picPath, !invertFlag, width, height, mLayerType, alpha), width, height);
                        break;
                    case 6:
                        CMTProcessor.lightenEffect(src, Layer.loadLayer(context, picPath, !invertFlag, width, height, mLayerType, alpha), width, height);
                        break;
                    case 7:
                        // The layer is loaded with alpha -1 and the scaled value goes to
                        // linearBurn as its strength.
                        CMTProcessor.linearBurn(src, Layer.loadLayer(context, picPath, !invertFlag, width, height, mLayerType, -1), width, height, alpha * 100 / 255);
                        break;
                    case 8:
                        CMTProcessor.linearDodgeEffect(src, Layer.loadLayer(context, picPath, !invertFlag, width, height, mLayerType, alpha), width, height);
                        break;
                    case 9:
                        CMTProcessor.colorBurn(src, Layer.loadLayer(context, picPath, !invertFlag, width, height, mLayerType, alpha), width, height);
                        break;
                    case 10:
                        CMTProcessor.darken(src, Layer.loadLayer(context, picPath, !invertFlag, width, height, mLayerType, alpha), width, height);
                        break;
                    case 11:
                        // Same pattern as case 3: a layer without alpha, src as input and output,
                        // and the scaled strength.
                        CMTProcessor.vividEffect(src, Layer.loadLayerNoAlpha(context, picPath, !invertFlag, width, height, mLayerType), src, width, height, alpha * 100 / 255);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
