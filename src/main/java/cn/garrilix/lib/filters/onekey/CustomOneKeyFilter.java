/*
 * Runs a configurable sequence of image steps, described by an ImageFilters object, over one
 * bitmap. setImageFilters must be called first. apply then optionally smooths skin, copies the
 * pixels into an array and walks the step list in order. For each step it picks a filter class by
 * the step's operation code and lets it change the array. A face-region step may replace the array
 * and its size, after which each later makeup step rebuilds the face data from the current pixels.
 * The pixels finally go back into the input bitmap, or into a new bitmap when the size changed.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.filters.effect.BlendLayerFilter;
import cn.garrilix.lib.filters.effect.BlusherFilter;
import cn.garrilix.lib.filters.effect.BrightnessFilter;
import cn.garrilix.lib.filters.effect.ContrastFilter;
import cn.garrilix.lib.filters.effect.CurveAlphaFilter;
import cn.garrilix.lib.filters.effect.DevilMakeupFilter;
import cn.garrilix.lib.filters.effect.EyePartsFilter;
import cn.garrilix.lib.filters.effect.EyeShadowFilter;
import cn.garrilix.lib.filters.effect.FaceBackgroundFilter;
import cn.garrilix.lib.filters.effect.FoundationFilter;
import cn.garrilix.lib.filters.effect.HairColorFilter;
import cn.garrilix.lib.filters.effect.HairDyeFilter;
import cn.garrilix.lib.filters.effect.HueFilter;
import cn.garrilix.lib.filters.effect.LightnessFilter;
import cn.garrilix.lib.filters.effect.LipGlossFilter;
import cn.garrilix.lib.filters.effect.Lut3dFilter;
import cn.garrilix.lib.filters.effect.PupilFilter;
import cn.garrilix.lib.filters.effect.SaturationFilter;
import cn.garrilix.lib.filters.effect.SkinSmoothFilter;
import cn.garrilix.lib.utils.FaceMakeupInitializer;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.model.ImageFilterStep;

import java.util.ArrayList;

public class CustomOneKeyFilter extends OneKeyFilter {
    /**
     * Null until setImageFilters runs; while null, apply returns the input bitmap unchanged.
     */
    private ImageFilters mFilters;
    /**
     * 是否已生成人脸区域
     */
    private boolean mNeedsMakeupInit = false;

    /**
     * Set to true by each prepareMakeup call; only the public setter can set it back to false.
     */
    private boolean mMakeupReady = false;


    /**
     * A null argument throws NullPointerException when mDescription is read; the description
     * becomes this filter's tag.
     */
    public void setImageFilters(ImageFilters filters) {
        mFilters = filters;

        tag = filters.mDescription;
    }

    @Override
    public Bitmap apply(Context context, Bitmap inBm) {
        if (mFilters != null) {
            boolean needSmooth = mFilters.isSmooth();

            // Smoothing works on the bitmap itself before its pixels are read. Every later step
            // sees the smoothed image, and the input bitmap is changed even if no step follows.
            if (needSmooth) {
                EffectSmoothSkinAuto smoothSkinAuto = new EffectSmoothSkinAuto();
                smoothSkinAuto.apply(context, inBm);
            }
            int[] inPixels;
            int width, height;
            width = inBm.getWidth();
            height = inBm.getHeight();
            inPixels = new int[width * height];
            // size starts as the bitmap's width and height. Only the face-region step receives the
            // array itself, so only that step can change it, along with replacing inPixels.
            int[] size = new int[]{width, height};
            inBm.getPixels(inPixels, 0, size[0], 0, 0, size[0], size[1]);

            ArrayList<ImageFilterStep> mStepList = mFilters.getStepList();
            // A null or empty list skips all steps, leaving only the optional smoothing and the
            // write-back.
            if (mStepList != null && mStepList.size() > 0) {
                for (int i = 0; i < mStepList.size(); i ++) {
                    ImageFilterStep step = mStepList.get(i);
                    // Null steps, steps without an effect and effects not yet initialized are
                    // skipped without notice. Steps run strictly in list order, so each sees the
                    // output of the ones before it.
                    if (step != null && step.getEffect() != null) {
                        if (step.getEffect().isInitialized()) {
                            // Operation codes not listed here fall to default and are ignored.
                            switch (step.getOperation()) {
                                // 色调
                                case 3:
                                    // The colour adjustments for codes 3, 5, 7, 4 and 6 are given
                                    // a null context.
                                    HueFilter hueFilter = new HueFilter(step.getEffect());
                                    hueFilter.applyHue(inPixels, size[0], size[1], null);
                                    break;
                                // 亮度
                                case 5:
                                    BrightnessFilter brightnessFilter = new BrightnessFilter(step.getEffect());
                                    // Each step creates a fresh filter object, so no filter state
                                    // carries over from one step to the next.
                                    brightnessFilter.applyBrightness(inPixels, size[0], size[1], null);
                                    break;
                                // 对比度
                                case 7:
                                    ContrastFilter contrastFilter = new ContrastFilter(step.getEffect());
                                    contrastFilter.applyContrast(inPixels, size[0], size[1], null);
                                    break;
                                // 饱和度
                                case 4:
                                    SaturationFilter saturationFilter = new SaturationFilter(step.getEffect());
                                    saturationFilter.process(inPixels, size[0], size[1], null);
                                    break;
                                // 光感
                                case 6:
                                    LightnessFilter lightnessFilter = new LightnessFilter(step.getEffect());
                                    lightnessFilter.process(inPixels, size[0], size[1], null);
                                    break;
                                // 滤镜
                                case 1:
                                    // Path-based filters get the ImageFilters base path, and its
                                    // asset-type flag as their invert argument; BlendLayerFilter,
                                    // for one, negates that flag before loading its layer.
                                    CurveAlphaFilter curveAlphaFilter = new CurveAlphaFilter(mFilters.getPath(), mFilters.isAssetType(), step.getEffect());
                                    curveAlphaFilter.applyCurveAlpha(inPixels, size[0], size[1], context);
                                    break;
                                // 叠加
                                case 2:
                                    BlendLayerFilter blendLayerFilter = new BlendLayerFilter(mFilters.getPath(), mFilters.isAssetType(), step.getEffect());
                                    blendLayerFilter.process(inPixels, size[0], size[1], context);
                                    break;
                                // 磨皮
                                case 9:
                                    // This step smooths the current pixel array and is separate
                                    // from the bitmap-level smoothing chosen by isSmooth.
                                    SkinSmoothFilter skinSmoothFilter = new SkinSmoothFilter(step.getEffect());
                                    skinSmoothFilter.process(inPixels, size[0], size[1], context);
                                    break;
                                // 3D LUT
                                case 8:
                                    Lut3dFilter lut3dFilter = new Lut3dFilter(mFilters.getPath(), mFilters.isAssetType(), step.getEffect());
                                    lut3dFilter.process(inPixels, size[0], size[1], context);
                                    break;
                                // 染发
                                case 14:
                                    // Makeup steps rebuild the face data from the current pixels
                                    // only once a face-region step has set the flag; before that
                                    // they run without calling prepareMakeup.
                                    if (mNeedsMakeupInit) {
                                        prepareMakeup(inPixels, size[0], size[1]);
                                    }
                                    HairDyeFilter hairDyeFilter = new HairDyeFilter(step.getEffect());
                                    hairDyeFilter.applyHairDye(inPixels, size[0], size[1], context);
                                    break;
                                // 底妆
                                case 17:
                                    if (mNeedsMakeupInit) {
                                        prepareMakeup(inPixels, size[0], size[1]);
                                    }
                                    FoundationFilter foundationFilter = new FoundationFilter(step.getEffect());
                                    foundationFilter.applyFoundation(inPixels, size[0], size[1], context);
                                    break;
                                // 唇彩
                                case 10:
                                    if (mNeedsMakeupInit) {
                                        prepareMakeup(inPixels, size[0], size[1]);
                                    }
                                    LipGlossFilter lipGlossFilter = new LipGlossFilter(mFilters.getPath(), mFilters.isAssetType(), step.getEffect());
                                    lipGlossFilter.process(inPixels, size[0], size[1], context);
                                    break;
                                // 腮红
                                case 11:
                                    if (mNeedsMakeupInit) {
                                        prepareMakeup(inPixels, size[0], size[1]);
                                    }
                                    BlusherFilter blusherFilter = new BlusherFilter(mFilters.getPath(), mFilters.isAssetType(), step.getEffect());
                                    blusherFilter.applyBlusher(inPixels, size[0], size[1], context);
                                    break;
                                // 美瞳
                                case 12:
                                    if (mNeedsMakeupInit) {
                                        prepareMakeup(inPixels, size[0], size[1]);
                                    }
                                    PupilFilter pupilFilter = new PupilFilter(mFilters.getPath(), mFilters.isAssetType(), step.getEffect());
                                    pupilFilter.applyPupil(inPixels, size[0], size[1], context);
                                    break;
                                // 眼影
                                case 13:
                                    if (mNeedsMakeupInit) {
                                        prepareMakeup(inPixels, size[0], size[1]);
                                    }
                                    EyeShadowFilter eyeShadowFilter = new EyeShadowFilter(mFilters.getPath(), mFilters.isAssetType(), step.getEffect());
                                    eyeShadowFilter.applyEyeShadow(inPixels, size[0], size[1], context);
                                    break;
                                // 眼妆
                                case 15:
                                case 16:
                                    if (mNeedsMakeupInit) {
                                        prepareMakeup(inPixels, size[0], size[1]);
                                    }
                                    EyePartsFilter eyePartsFilter = new EyePartsFilter(mFilters.getPath(), mFilters.isAssetType(), step.getEffect());
                                    eyePartsFilter.applyEyeParts(inPixels, size[0], size[1], context);
                                    break;
                                // 生成人脸区域
                                case 61:
                                    FaceBackgroundFilter faceBackgroundFilter = new FaceBackgroundFilter(mFilters.getPath(), mFilters.isAssetType(), step.getEffect());
                                    // The returned array replaces inPixels, and the same call may
                                    // change size. For example, if it sets size to {600, 600} for
                                    // a 1000x800 input, later steps work on 600x600 pixels and
                                    // apply returns a new 600x600 bitmap.
                                    inPixels = faceBackgroundFilter.applyFaceBackground(inPixels, size[0], size[1], context, size);
                                    // The flag is never cleared, so it also holds for later apply
                                    // calls on the same instance; there, makeup steps rebuild face
                                    // data even before any face-region step.
                                    mNeedsMakeupInit = true;
                                    break;
                                // 染发色
                                case 62:
                                    if (mNeedsMakeupInit) {
                                        prepareMakeup(inPixels, size[0], size[1]);
                                    }
                                    HairColorFilter hairColorFilter = new HairColorFilter(step.getEffect());
                                    hairColorFilter.applyHairColor(inPixels, size[0], size[1], null);
                                    break;
                                // Codes 30 to 51 all share the single devil makeup handler below.
                                case 30:
                                case 31:
                                case 32:
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                case 37:
                                case 38:
                                case 39:
                                case 40:
                                case 41:
                                case 42:
                                case 43:
                                case 44:
                                case 45:
                                case 46:
                                case 47:
                                case 48:
                                case 49:
                                case 50:
                                case 51:
                                    if (mNeedsMakeupInit) {
                                        prepareMakeup(inPixels, size[0], size[1]);
                                    }
                                    DevilMakeupFilter devilMakeupFilter = new DevilMakeupFilter(mFilters.getPath(), mFilters.isAssetType(), step.getEffect());
                                    devilMakeupFilter.applyDevilMakeup(inPixels, size[0], size[1], context);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            // With unchanged dimensions the pixels are written back into the input bitmap, which
            // must then be mutable. Otherwise a new ARGB_8888 bitmap of size[0] by size[1] is
            // built with stride size[0] and returned instead. In that case the input bitmap
            // carries at most the bitmap-level smoothing.
            if (width == size[0] && height == size[1]) {
                inBm.setPixels(inPixels, 0, size[0], 0, 0, size[0], size[1]);
            } else {
                inBm = Bitmap.createBitmap(inPixels, 0, size[0], size[0], size[1], Bitmap.Config.ARGB_8888);
            }
        }
        return inBm;
    }

    public void setMakeupReady(boolean ready) {
        mMakeupReady = ready;
    }

    /**
     * Wraps the current pixels in a temporary bitmap of the given size, so data must hold at least
     * width * height values. The bitmap is passed to FaceMakeupInitializer.initAllMakeup, and
     * makeup is then marked ready.
     */
    private void prepareMakeup(int[] data, int width, int height) {
        Bitmap tmpBitmap = Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888);
        FaceMakeupInitializer.initAllMakeup(tmpBitmap);
        setMakeupReady(true);
    }

}
