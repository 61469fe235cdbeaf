/*
 * Plain holder for one entry in the filter strip: its label key, display name, icon resource and
 * the filter object built for it.
 */
package cn.garrilix.gpucamera;

import jp.co.cyberagent.android.gpuimage.e;

public class FilterItem {
    public String label;            //Identification String internally
    public String name;             //The printed name
    public int iconId;
    /**
     * buildBuiltinFilters and loadDownloadedFilters pass null here, and selectFilter assigns the
     * value from createGpuFilter.
     */
    public e gpuFilter;

    public FilterItem(String label, String name, int iconId, e filterToClone) {
        this.label = label;
        this.name = name;
        this.iconId = iconId;
        this.gpuFilter = filterToClone;
    }
}
