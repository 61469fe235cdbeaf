/*
 * Turns a preset name into a ready GPUImage filter, either a single filter or an ordered
 * GPUImageFilterGroup. createFilter compares the name against a fixed set of strings. Each
 * matching branch builds its stages through the private helpers below and adds them in the order
 * they should run, because a group feeds each filter's output into the next. The class has no
 * fields, so every call builds fresh, independent instances and callers share no state. Names that
 * match no branch yield null.
 */
package jp.co.cyberagent.android.gpuimage.a;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.c;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.m;
import jp.co.cyberagent.android.gpuimage.o;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.r;
import jp.co.cyberagent.android.gpuimage.s;
import jp.co.cyberagent.android.gpuimage.t;
import jp.co.cyberagent.android.gpuimage.v;

/**
 * Filter Factory
 */
public class FilterFactory {

    /**
     * Builds the filter preset for the given name, or returns null if the name is unknown.
     */
    public static GPUImageFilter createFilter(Context context, String name) {
        // Stays null unless a branch below matches, so an unknown or misspelled name returns null
        // and callers must check for it. The name itself must not be null, since name.equals would
        // throw a NullPointerException before any branch is tried.
        GPUImageFilter filter = null;
        if (name.equals("original")) {
            // The base GPUImageFilter draws its input unchanged, so "original" is a pass-through
            // preset with no colour work.
            filter = new GPUImageFilter();
        } else if (name.equals("lomopath")) {
            // Asset paths are passed as relative strings along with the Context. Each helper call
            // builds a new instance, so two presets that name the same file still get separate
            // filters.
            c curve_filter = createCurveFilter(context, "curves/lomo_path.dat");
            p layer_filter = a(context, "layers/lomo_path", 1f);
            List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
            filters.add(curve_filter);
            filters.add(layer_filter);
            // The list constructor keeps the list order as the render order. Swapping the two adds
            // would run the layer stage before the curve stage and give a different image.
            filter = new GPUImageFilterGroup(filters);
        } else if (name.equals("qiu_se")) {
            // Only one stage is needed, so the curve instance is returned directly without a
            // group.
            filter = createCurveFilter(context, "curves/qiu_se.dat");
        } else if (name.equals("hei_bai")) {
            // Saturation 0 removes all colour. The curve and layer stages that follow therefore
            // work on a gray image, and any tint in the result comes only from them.
            GPUImageSaturationFilter saturationFilter = U(0f);
            c curve_filter = createCurveFilter(context, "curves/hei_bai.dat");
            p layer_filter = a(context, "layers/hei_bai", 1f);
            List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
            filters.add(saturationFilter);
            filters.add(curve_filter);
            filters.add(layer_filter);
            filter = new GPUImageFilterGroup(filters);
        } else if (name.equals("hui_yi")) {
            // 0.5 keeps half the original colour intensity before the curve and layer stages run.
            GPUImageSaturationFilter saturationFilter = U(0.5f);
            c curve_filter = createCurveFilter(context, "curves/hui_yi.dat");
            p layer_filter = a(context, "layers/hui_yi", 1f);
            List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
            filters.add(saturationFilter);
            filters.add(curve_filter);
            filters.add(layer_filter);
            filter = new GPUImageFilterGroup(filters);
        } else if (name.equals("fu_gu")) {
            c curve_filter = createCurveFilter(context, "curves/camera_fu_gu.dat");
            p layer_filter = a(context, "layers/camera_fu_gu", 1f);
            List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
            filters.add(curve_filter);
            filters.add(layer_filter);
            filter = new GPUImageFilterGroup(filters);
        } else if (name.equals("liu_nian")) {
            // Same three-stage layout as hui_yi, but saturation is 0.65, so more colour survives
            // into the curve step.
            GPUImageSaturationFilter saturationFilter = U(0.65f);
            c curve_filter = createCurveFilter(context, "curves/camera_liu_nian.dat");
            p layer_filter = a(context, "layers/camera_liu_nian", 1f);
            List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
            filters.add(saturationFilter);
            filters.add(curve_filter);
            filters.add(layer_filter);
            filter = new GPUImageFilterGroup(filters);
        } else if (name.equals("louguang2")) {
            c curve_filter = createCurveFilter(context, "curves/louguang2.dat");
            // Unlike the other layer presets, this one uses helper e, which creates an m instead
            // of a p. It is configured with the same kh, Y, kD sequence.
            m layer_filter = e(context, "layers/louguang2", 1f);
            List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
            filters.add(curve_filter);
            filters.add(layer_filter);
            filter = new GPUImageFilterGroup(filters);
        } else if (name.equals("dianapath")) {
            c curve_filter = createCurveFilter(context, "curves/diana_path.dat");
            p layer_filter = a(context, "layers/diana_path", 1f);
            List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
            filters.add(curve_filter);
            filters.add(layer_filter);
            filter = new GPUImageFilterGroup(filters);
        } else if (name.equals("lakepath")) {
            // Same structure and saturation as hui_yi. Only the curve and layer assets differ.
            GPUImageSaturationFilter saturationFilter = U(0.5f);
            c curve_filter = createCurveFilter(context, "curves/lake_path.dat");
            p layer_filter = a(context, "layers/lake_path", 1f);
            List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
            filters.add(saturationFilter);
            filters.add(curve_filter);
            filters.add(layer_filter);
            filter = new GPUImageFilterGroup(filters);
        } else if (name.equals("gu_bao")) {
            // A five-stage chain. T is applied twice with different values (0.5, then 0.75) around
            // the curve step, and two differently typed layer stages follow. Moving any add
            // changes which stage sees which intermediate image.
            v tone1 = T(0.5f);
            c curve = createCurveFilter(context, "curves/Castle.dat");
            v tone2 = T(0.75f);
            r blend = d(context, "layers/Castle1", 1f);
            // Here c(...) is a call to the static helper method, while the type of curve on the
            // line above is the class c. Java tells the two apart by context, so renaming either
            // one needs care.
            t soft = c(context, "layers/Castle2", 1f);
            List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
            filters.add(tone1);
            filters.add(curve);
            filters.add(tone2);
            filters.add(blend);
            filters.add(soft);
            filter = new GPUImageFilterGroup(filters);
        } else if(name.equals("SmoothSpeedup")){
            // j, i and h are built directly from the Context with no further setup. Each is the
            // whole filter for its preset.
            filter = new j(context);
        }else if(name.equals("justsmooth")){
            filter = new i(context);
        }else if(name.equals("skinbeeps_smooth")){
            filter = new h(context);
        } else {
            // Names not matched by the chain above are tested here. There are three families:
            // *_smooth starts with i, *_smooth_speedup starts with j, and the plain names have
            // neither.
            if (name.equals("clfugu_smooth")) {
                i smoothFilter = new i(context);
                c curveFilter = createCurveFilter(context, "curves/live_fugu.dat");
                p layerFilter = a(context, "layers/live_fugu", 1f);
                // These branches use the no-argument group and addFilter instead of a list. The
                // call order of addFilter is still the render order, so the smoothing stage runs
                // first on the raw input.
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smoothFilter);
                groupFilter.addFilter(curveFilter);
                groupFilter.addFilter(layerFilter);
                filter = groupFilter;
            } else if (name.equals("ctianmei_smooth")) {
                // This preset passes 0.1 instead of 1 to the layer helper's Y call. It is the only
                // p layer here configured with a value other than 1.
                i smooth = new i(context);
                GPUImageSaturationFilter saturationFilter = U(0.8f);
                c curveFilter = createCurveFilter(context, "curves/camera_tianmei.dat");
                p layerFilter = a(context, "layers/camera_tianmei", 0.1f);

                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                groupFilter.addFilter(layerFilter);
                filter = groupFilter;
            } else if (name.equals("clvivid_smooth")) {
                i smooth = new i(context);
                // 1.2 is above 1, so saturation is raised rather than reduced before the curve
                // step.
                GPUImageSaturationFilter saturationFilter = U(1.2f);
                c curveFilter = createCurveFilter(context, "curves/live_vivid.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("cllomo_smooth")) {

                i smooth = new i(context);

                GPUImageSaturationFilter saturationFilter = U(0.9f);
                c curveFilter = createCurveFilter(context, "curves/live_lomo.dat");
                // Helper b builds an o rather than a p, configured with 0.4. The same pairing
                // appears in cllomo_smooth_speedup and cllomo.
                o overlayFilter = b(context, "layers/live_lomo", 0.4f);

                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                groupFilter.addFilter(overlayFilter);
                filter = groupFilter;
            } else if (name.equals("clrixi_smooth")) {
                i smooth = new i(context);
                GPUImageSaturationFilter saturationFilter = U(0.8f);
                c curveFilter = createCurveFilter(context, "curves/live_rixi.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("clweimei_smooth")) {
                i smooth = new i(context);
                GPUImageSaturationFilter saturationFilter = U(0.8f);
                c curveFilter = createCurveFilter(context, "curves/live_weimei.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("cmeibai_smooth")) {
                i smooth = new i(context);
                GPUImageSaturationFilter saturationFilter = U(0.85f);
                c curveFilter = createCurveFilter(context, "curves/camera_meibai.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("cqingxin_smooth")) {
                i smooth = new i(context);
                c curveFilter = createCurveFilter(context, "curves/camera_qingxin.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            }else if(name.equals("SmoothSpeedup")){
                filter = new j(context);
            } else if (name.equals("clfugu_smooth_speedup")) {
                // Each *_speedup branch matches its *_smooth counterpart stage for stage,
                // including the same assets and numbers, and differs only in starting with j
                // instead of i. Changing a preset's assets or values means editing all three of
                // its variants.
                j smoothFilter = new j(context);
                c curveFilter = createCurveFilter(context, "curves/live_fugu.dat");
                p layerFilter = a(context, "layers/live_fugu", 1f);
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smoothFilter);
                groupFilter.addFilter(curveFilter);
                groupFilter.addFilter(layerFilter);
                filter = groupFilter;
            } else if (name.equals("ctianmei_smooth_speedup")) {
                j smooth = new j(context);
                GPUImageSaturationFilter saturationFilter = U(0.8f);
                c curveFilter = createCurveFilter(context, "curves/camera_tianmei.dat");
                p layerFilter = a(context, "layers/camera_tianmei", 0.1f);

                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                groupFilter.addFilter(layerFilter);
                filter = groupFilter;
            } else if (name.equals("clvivid_smooth_speedup")) {
                j smooth = new j(context);
                GPUImageSaturationFilter saturationFilter = U(1.2f);
                c curveFilter = createCurveFilter(context, "curves/live_vivid.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("cllomo_smooth_speedup")) {

                j smooth = new j(context);

                GPUImageSaturationFilter saturationFilter = U(0.9f);
                c curveFilter = createCurveFilter(context, "curves/live_lomo.dat");
                // As in cllomo_smooth, the o stage comes last, after saturation 0.9 and the curve.
                o overlayFilter = b(context, "layers/live_lomo", 0.4f);

                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                groupFilter.addFilter(overlayFilter);
                filter = groupFilter;
            } else if (name.equals("clrixi_smooth_speedup")) {
                j smooth = new j(context);
                GPUImageSaturationFilter saturationFilter = U(0.8f);
                c curveFilter = createCurveFilter(context, "curves/live_rixi.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("clweimei_smooth_speedup")) {
                j smooth = new j(context);
                GPUImageSaturationFilter saturationFilter = U(0.8f);
                c curveFilter = createCurveFilter(context, "curves/live_weimei.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("cmeibai_smooth_speedup")) {
                j smooth = new j(context);
                GPUImageSaturationFilter saturationFilter = U(0.85f);
                c curveFilter = createCurveFilter(context, "curves/camera_meibai.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("cqingxin_smooth_speedup")) {
                j smooth = new j(context);
                c curveFilter = createCurveFilter(context, "curves/camera_qingxin.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(smooth);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            }else if (name.equals("clfugu")) {
                // The plain variants drop the leading smoothing stage and keep the rest of their
                // *_smooth counterpart unchanged. For example, clfugu is just curve then layer.
                c curveFilter = createCurveFilter(context, "curves/live_fugu.dat");
                p layerFilter = a(context, "layers/live_fugu", 1f);
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(curveFilter);
                groupFilter.addFilter(layerFilter);
                filter = groupFilter;
            } else if (name.equals("ctianmei")) {
                // Like ctianmei_smooth without i: saturation 0.8, the tianmei curve, then the
                // layer with 0.1.
                GPUImageSaturationFilter saturationFilter = U(0.8f);
                c curveFilter = createCurveFilter(context, "curves/camera_tianmei.dat");
                p layerFilter = a(context, "layers/camera_tianmei", 0.1f);
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                groupFilter.addFilter(layerFilter);
                filter = groupFilter;
            } else if (name.equals("clvivid")) {
                GPUImageSaturationFilter saturationFilter = U(1.2f);
                c curveFilter = createCurveFilter(context, "curves/live_vivid.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("cllomo")) {
                // Three stages with saturation 0.9, the curve, and the o stage built with 0.4.
                GPUImageSaturationFilter saturationFilter = U(0.9f);
                c curveFilter = createCurveFilter(context, "curves/live_lomo.dat");
                o overlayFilter = b(context, "layers/live_lomo", 0.4f);
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                groupFilter.addFilter(overlayFilter);
                filter = groupFilter;
            } else if (name.equals("clrixi")) {
                GPUImageSaturationFilter saturationFilter = U(0.8f);
                c curveFilter = createCurveFilter(context, "curves/live_rixi.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("clweimei")) {
                GPUImageSaturationFilter saturationFilter = U(0.8f);
                c curveFilter = createCurveFilter(context, "curves/live_weimei.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("cmeibai")) {
                // 0.85 matches the value used in cmeibai_smooth and cmeibai_smooth_speedup.
                GPUImageSaturationFilter saturationFilter = U(0.85f);
                c curveFilter = createCurveFilter(context, "curves/camera_meibai.dat");
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(saturationFilter);
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            } else if (name.equals("cqingxin")) {
                c curveFilter = createCurveFilter(context, "curves/camera_qingxin.dat");
                // The group holds only the curve stage, so the result still has type
                // GPUImageFilterGroup even though there is a single filter.
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
                groupFilter.addFilter(curveFilter);
                filter = groupFilter;
            }else if(name.equals("OilPainting")){
                // s takes no Context and gets no further configuration, unlike every other
                // non-base preset.
                filter = new s();
            }
        }
        // Returns whatever the matched branch built, or null when no name matched.
        return filter;
    }

    /**
     * Builds a new c, calls kh with the Context and then kC with the given path, and returns it. A
     * new instance is created on every call, so filters are never reused across presets or calls.
     */
    private static c createCurveFilter(Context context, String curveFile) {
        c curveFilter = new c();
        curveFilter.kh(context);
        curveFilter.kC(curveFile);
        return curveFilter;
    }

    /**
     * Builds a new p and calls kh(context), Y(alpha), then kD(layerFile) in that order. Helpers b,
     * c, d and e repeat the same three calls in the same order and differ only in the class they
     * create.
     */
    private static p a(Context context, String layerFile, float alpha) {
        p layerFilter = new p();
        layerFilter.kh(context);
        layerFilter.Y(alpha);
        layerFilter.kD(layerFile);
        return layerFilter;
    }

    /**
     * Same sequence as a, but returns an o. It is used only by the three lomo presets, with 0.4.
     */
    private static o b(Context context, String layerFile, float alpha) {
        o layerFilter = new o();
        layerFilter.kh(context);
        layerFilter.Y(alpha);
        layerFilter.kD(layerFile);
        return layerFilter;
    }

    /**
     * Same sequence as a, but returns a t. It is used only for the last gu_bao stage, with the
     * Castle2 path.
     */
    private static t c(Context context, String layerFile, float alpha) {
        t layerFilter = new t();
        layerFilter.kh(context);
        layerFilter.Y(alpha);
        layerFilter.kD(layerFile);
        return layerFilter;
    }

    /**
     * Same sequence as a, but returns an r. It is used only for the Castle1 stage of gu_bao.
     */
    private static r d(Context context, String layerFile, float alpha) {
        r layerFilter = new r();
        layerFilter.kh(context);
        layerFilter.Y(alpha);
        layerFilter.kD(layerFile);
        return layerFilter;
    }

    /**
     * Same sequence as a, but returns an m. It is used only by louguang2.
     */
    private static m e(Context context, String layerFile, float alpha) {
        m layerFilter = new m();
        layerFilter.kh(context);
        layerFilter.Y(alpha);
        layerFilter.kD(layerFile);
        return layerFilter;
    }

    /**
     * Passes the value straight to v's constructor with no other setup. Callers here pass 0.5 and
     * 0.75.
     */
    private static v T(float gamma) {
        v toneFilter = new v(gamma);
        return toneFilter;
    }

    /**
     * Creates a new GPUImageSaturationFilter and sets its saturation. In GPUImage, 0 gives
     * grayscale, 1 leaves colour unchanged and higher values boost it, and callers here pass
     * values from 0 to 1.2. For example, U(0.5f) halves colour intensity.
     */
    private static GPUImageSaturationFilter U(float saturation) {
        GPUImageSaturationFilter filter = new GPUImageSaturationFilter();
        filter.setSaturation(saturation);
        return filter;
    }
}
