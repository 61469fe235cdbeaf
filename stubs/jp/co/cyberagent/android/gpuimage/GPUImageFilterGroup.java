/*
 * Stand-in for the GPU renderer behind GPUImage (OpenGL ES shaders, not available on this host).
 * Filters keep their settings but draw nothing: the preview shows no frames and a still comes
 * back as it went in.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/** Runs its filters in list order. */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters == null ? new ArrayList<GPUImageFilter>() : filters;
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
