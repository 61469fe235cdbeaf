/*
 * Manages the strip of camera filters. It builds the list of built-in and downloaded entries,
 * creates a FilterView for each inside a PEFilterContainer, and marks one of them selected. The
 * constructor must run buildBuiltinFilters, then setupViews, then restoreSavedFilter, because each
 * one reads what the previous one built. Taps and selectNextFilter/selectPreviousFilter all go
 * through selectFilter, which builds the filter object, updates the views, notifies the change
 * listener and saves the list position. Downloaded entries come from FilterDownConfig and are also
 * tracked in filterItemsByIndex by download id.
 */
package cn.garrilix.gpucamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.garrilix.camera.FilterView;
import cn.garrilix.camera.ui.PEFilterContainer;
import cn.garrilix.lib.utils.ClickUtils;
import cn.garrilix.lib.utils.DensityUtils;
import cn.garrilix.motu.filterdown.FilterDownConfig;

import com.photo.beautycamera.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jp.co.cyberagent.android.gpuimage.ah;
import jp.co.cyberagent.android.gpuimage.al;
import jp.co.cyberagent.android.gpuimage.e;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.x;
import jp.co.cyberagent.android.gpuimage.y;

public class FilterListController {
    private boolean usesPortrait;

    private Context mContext;
    private PEFilterContainer filterContainer;
    private OnFilterChangeListener changeListener;
    private OnSelectedFilterClickListener clickListener;

    private FilterItem selectedFilter;
    /**
     * Display order: 'original' first, then downloaded entries, then the other built-ins; a view's
     * index equals its entry's position at the moment the view is added.
     */
    private List<FilterItem> filterItems;
    /**
     * Views are keyed by filter label, so labels must be unique, or a later view replaces the
     * earlier one in this map.
     */
    private Map<String, FilterView> filterViews;

    /**
     * Downloaded entries keyed by download id; built-in entries are not put here, so indexOfValue
     * returns -1 for them.
     */
    private SparseArray<FilterItem> filterItemsByIndex = new SparseArray<FilterItem>();

    /**
     * Even values mean portrait, and applyRotationToViews turns the view by 90 * (rotation % 4)
     * degrees; the initial 4 means portrait at 0 degrees.
     */
    private int rotation = 4;
    private boolean needsRelayout = false;
    private boolean clickable = true;
    /**
     * Number of downloaded entries seen by the previous loadDownloadedFilters call;
     * refreshDownloadedFilters uses it to count how many are new.
     */
    private int remoteFilterCount = 0;

    public static interface OnFilterChangeListener {
        void onFilterSelected(FilterItem newFilteritem);
    }

    public static interface OnSelectedFilterClickListener {
        void onFilterClicked();
    }

    public FilterListController(Context context, PEFilterContainer filterContainer, OnFilterChangeListener changeListener,
                                OnSelectedFilterClickListener clickListener) {
        this(false, context, filterContainer, changeListener, clickListener);
    }

    public FilterListController(boolean usesPortrait, Context context, PEFilterContainer filterContainer,
                                 OnFilterChangeListener changeListener, OnSelectedFilterClickListener clickListener) {
        this.usesPortrait = usesPortrait;
        this.mContext = context;
        this.filterContainer = filterContainer;
        this.changeListener = changeListener;
        this.clickListener = clickListener;

        buildBuiltinFilters(mContext);
        setupViews(filterContainer);
        restoreSavedFilter();
    }

    private void restoreSavedFilter() {
       SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
       // The default position skips 'original' and the downloaded entries: with two downloads the
       // list is original, two downloads, then the 'cmeibai' entry at 2 + 1 = 3, and with none it
       // is position 1.
       int savedFilterIndex = sp.getInt("saved_camera_filter", filterItemsByIndex.size() + 1);
        
        selectedFilter = filterItems.get(savedFilterIndex);
        // selectFilter acts only when clickable is true, which it is at construction. The steps
        // below still mark and scroll to the restored view and notify the listener, so here the
        // listener receives the item from both calls.
        selectFilter(selectedFilter);


        clearSelection();
        FilterView selectedView = filterViews.get(selectedFilter.label);
        selectedView.setSelected(true);
        // Passes true in portrait (even rotation), the same flag that selectFilter passes as
        // transition.
        filterContainer.scrollToIndex(selectedView.getIndex(), rotation % 2 == 0);

        if (changeListener != null) {
            changeListener.onFilterSelected(selectedFilter);
        }
        
        filterContainer.setDefaultIndex(selectedView.getIndex());
    }

    private void applySelectedFilter(boolean transition) {
        if (selectedFilter != null) {
            FilterView selectedView = filterViews.get(selectedFilter.label);
            // SparseArray.indexOfValue compares by identity and returns the entry's position among
            // the stored ids, which are ordered by ascending id; built-in items give -1 and skip
            // the new-tag check.
            int index = filterItemsByIndex.indexOfValue(selectedFilter);
            if (index > -1 && FilterDownConfig.isFilterNewTag(index)) {
                // Selecting a downloaded filter marks its new tag as read in FilterDownConfig and
                // clears the badge on its view.
                FilterDownConfig.setFilterNewTagRead(index);
                selectedView.setNewArriving(false);
            }
            clearSelection();
            selectedView.setSelected(true);
            filterContainer.scrollToIndex(selectedView.getIndex(), transition);
        }
    }
    
    /**
     * Returns a newly built filter object for a label. Null, 'original' and any unknown label all
     * get the factory's 'original' filter. Most other labels are passed by name to
     * FilterFactory.createFilter, while the five downloaded labels construct their objects
     * directly from fixed arguments or app resources.
     */
    public static e createGpuFilter(Context context, String label) {
    	e gpuFilter = null;
        if (label != null && !label.equals("original")) {
            if (label.equals("lomopath")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "lomopath");
            } else if (label.equals("qiu_se")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "qiu_se");
            } else if (label.equals("hei_bai")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "hei_bai");
            } else if (label.equals("hui_yi")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "hui_yi");
            } else if (label.equals("fu_gu")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "fu_gu");
            } else if (label.equals("liu_nian")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "liu_nian");
            } else if (label.equals("louguang2")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "louguang2");
            } else if (label.equals("dianapath")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "dianapath");
            } else if (label.equals("lakepath")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "lakepath");
            } else if (label.equals("cmeibai_smooth_speedup")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "cmeibai_smooth_speedup");
            } else if (label.equals("ctianmei_smooth_speedup")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "ctianmei_smooth_speedup");
            } else if (label.equals("cllomo_smooth_speedup")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "cllomo_smooth_speedup");
            } else if (label.equals("cqingxin_smooth_speedup")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "cqingxin_smooth_speedup");
            } else if (label.equals("clrixi_smooth_speedup")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "clrixi_smooth_speedup");
            } else if (label.equals("clweimei_smooth_speedup")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "clweimei_smooth_speedup");
            } else if (label.equals("clvivid_smooth_speedup")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "clvivid_smooth_speedup");
            } else if (label.equals("clfugu_smooth_speedup")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "clfugu_smooth_speedup");
            } else if (label.equals("justsmooth")) {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "justsmooth");
            } else if (label.equals("Sepia")) {
            	gpuFilter = new x();
            } else if (label.equals("Vignette")) {
            	PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                
                gpuFilter = new al(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f,0.75f);
            } else if (label.equals("Tonecurve")) {
            	ah toneCurveFilter = new ah();
                // The raw resource stream is opened and handed to w on every call, because
                // selectFilter rebuilds the filter each time the entry is selected.
                toneCurveFilter.w(context.getResources().openRawResource(R.raw.tone_cuver_sample));
                
                gpuFilter = toneCurveFilter;
            } else if (label.equals("Lookup")) {
            	q lookupFilter = new q();
                lookupFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.lookup_amatorka));
                
                gpuFilter = lookupFilter;
            } else if (label.equals("Sketch")) {
            	gpuFilter = new y();
            } else {
            	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "original");
            }
        } else {
        	gpuFilter = jp.co.cyberagent.android.gpuimage.a.FilterFactory.createFilter(context, "original");
        }
        
        return gpuFilter;
    }

    /**
     * Builds the fourteen built-in entries in display order, each with a null filter object, then
     * lets loadDownloadedFilters insert downloaded entries after 'original'.
     */
    private void buildBuiltinFilters(Context context) {
		filterItems = new ArrayList<FilterItem>();

		FilterItem yuanTuItem = new FilterItem("original", context.getString(R.string.yuan_tu), R.drawable.camera_yuantu, null);
		filterItems.add(yuanTuItem);

		FilterItem nenbaiItem = new FilterItem("cmeibai_smooth_speedup", context.getString(R.string.filters_name_meibai), R.drawable.camera_nenbai, null);
		filterItems.add(nenbaiItem);

		FilterItem tianmiItem = new FilterItem("ctianmei_smooth_speedup", context.getString(R.string.filters_name_tianmei), R.drawable.camera_tianmi, null);
		filterItems.add(tianmiItem);

		FilterItem shenmiItem = new FilterItem("cllomo_smooth_speedup", context.getString(R.string.filters_name_lomopath), R.drawable.camera_shenmi, null);
		filterItems.add(shenmiItem);

		FilterItem qingxinxItem = new FilterItem("cqingxin_smooth_speedup", context.getString(R.string.filters_name_qingxin), R.drawable.camera_qingxin, null);
		filterItems.add(qingxinxItem);

		FilterItem rixiItem = new FilterItem("clrixi_smooth_speedup", context.getString(R.string.filters_name_rixi), R.drawable.camera_sennv, null);
		filterItems.add(rixiItem);
		
		FilterItem guangyingItem = new FilterItem("clfugu_smooth_speedup", context.getString(R.string.shi_guang), R.drawable.camera_shiguang, null);
		filterItems.add(guangyingItem);

		FilterItem weimeiItem = new FilterItem("clweimei_smooth_speedup", context.getString(R.string.filters_name_weimei), R.drawable.camera_nvshen, null);
		filterItems.add(weimeiItem);

		FilterItem vividItem = new FilterItem("clvivid_smooth_speedup", context.getString(R.string.filters_name_vivid), R.drawable.camera_muse, null);
		filterItems.add(vividItem);
		
		FilterItem qiuseItem = new FilterItem("qiu_se", context.getString(R.string.qiu_se), R.drawable.camera_qiuse, null);
        filterItems.add(qiuseItem);
        
        FilterItem fuguItem = new FilterItem("fu_gu", context.getString(R.string.filters_name_fugu), R.drawable.camera_fugu, null);
        filterItems.add(fuguItem);
        
        FilterItem chejianItem = new FilterItem("lomopath", context.getString(R.string.lomo), R.drawable.camera_lomo, null);
        filterItems.add(chejianItem);
        
		FilterItem huiyiItem = new FilterItem("hui_yi", context.getString(R.string.hui_yi), R.drawable.camera_huiyi, null);
		filterItems.add(huiyiItem);
		
		FilterItem heibaiItem = new FilterItem("hei_bai", context.getString(R.string.hei_bai), R.drawable.camera_heibai, null);
		filterItems.add(heibaiItem);
        
        loadDownloadedFilters(context);
    }
    /*
     * Downloaded filter ids:
     * 0	caramel	Sepia
     * 1	spotlight	Vignette
     * 2	dusk	Lookup
     * 3	lvory	Tonecurve
     * 4	sketch	Sketch
     * */
    private void loadDownloadedFilters(Context context) {
        // The finished list is a comma-separated string of download ids; a null or empty string
        // leaves both collections untouched.
        String finishedConfig = FilterDownConfig.getFilterFinishSeq();
        if (!TextUtils.isEmpty(finishedConfig)) {
            String[] finishedFilters = finishedConfig.split(",");
            if (finishedFilters.length > 0) {
                // The previous load's count is kept before the clear so that
                // refreshDownloadedFilters can tell how many ids are new; the map is rebuilt from
                // scratch on each call.
                remoteFilterCount = filterItemsByIndex.size();
                filterItemsByIndex.clear();
                List<FilterItem> downloadedFilterItems = new ArrayList<FilterItem>();
                FilterItem item = null;
                for (String index : finishedFilters) {
                    // Each entry must be a plain integer; anything else makes parseInt throw
                    // NumberFormatException out of this method.
                    int intIndex = Integer.parseInt(index);
                    switch (intIndex) {
                        case 0:
                            item = new FilterItem("Sepia", context.getString(R.string.filters_name_caramel), R.drawable.filter_caramel, null);
                            downloadedFilterItems.add(item);
                            break;

                        case 1:
                            item = new FilterItem("Vignette", context.getString(R.string.filters_name_spotlight), R.drawable.filter_spotlight, null);
                            downloadedFilterItems.add(item);
                            break;

                        case 2:
                            item = new FilterItem("Lookup", context.getString(R.string.filters_name_dusk), R.drawable.filter_dusk, null);
                            downloadedFilterItems.add(item);
                            break;

                        case 3:
                            item = new FilterItem("Tonecurve", context.getString(R.string.filters_name_lvory), R.drawable.filter_lvory, null);
                            downloadedFilterItems.add(item);
                            break;

                        case 4:
                            item = new FilterItem("Sketch", context.getString(R.string.filters_name_sketch), R.drawable.filter_sketch, null);
                            downloadedFilterItems.add(item);
                            break;

                        default:
                            break;
                    }

                    if (item != null) {
                        // On a repeat load the label is already in filterItems, so the existing
                        // object replaces the fresh one. This keeps the objects in filterItems and
                        // filterItemsByIndex identical, which indexOfValue's identity comparison
                        // depends on.
                        FilterItem existing = findFilterItem(item.label);
                        if (existing != null && existing != item) {
                            downloadedFilterItems.remove(item);
                            item = existing;
                        }
                    }

                    // A repeated id in the string overwrites the same key, so the map holds each
                    // id once.
                    filterItemsByIndex.put(intIndex, item);
                }

                // Reversing before inserting at 1 puts the last listed id first: '0,1' gives
                // original, Vignette, Sepia, then the built-ins.
                Collections.reverse(downloadedFilterItems);
                // Items already in the list are kept and reused, so only newly downloaded ones are
                // inserted.
                filterItems.addAll(1, downloadedFilterItems);
            }
        }
    }

    private FilterItem findFilterItem(String label) {
        for (FilterItem existing : filterItems) {
            if (existing.label.equals(label)) {
                return existing;
            }
        }
        return null;
    }

    public void setChangeListener(OnFilterChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Does nothing unless CameraFeatures.hasViewRotation is true. Example: rotation 1 gives 90
     * degrees and landscape with 16 dp side margins (8 dp doubled), while rotation 4 gives 0
     * degrees and portrait with 8 dp margins.
     */
    private void applyRotationToViews() {
        if (jp.co.cyberagent.android.gpuimage.camera.CameraFeatures.hasViewRotation) {
            final boolean isPortrait = (rotation % 2 == 0);
            filterContainer.setPortrait(isPortrait);
            final float rotationDegrees = 90 * (rotation % 4);
            final int margin = DensityUtils.dpToPx(8f) * (isPortrait ? 1 : 2);
            for (String key : filterViews.keySet()) {
                View filterView = filterViews.get(key);
                filterView.setRotation(rotationDegrees);
                if (needsRelayout) {
                    // The cast relies on each view having been added to the container's
                    // LinearLayout by addFilterView.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) filterView
                            .getLayoutParams();
                    layoutParams.leftMargin = margin;
                    layoutParams.rightMargin = margin;
                    filterView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Margins are reset only when the parity changes: going from 4 to 1 sets needsRelayout, while
     * going from 1 to 3 only turns the views.
     */
    public void setRotateDirection(int rotateDirection) {
        if (jp.co.cyberagent.android.gpuimage.camera.CameraFeatures.hasViewRotation) {
            needsRelayout = rotation % 2 != rotateDirection % 2;
            rotation = rotateDirection;
            applyRotationToViews();
        }
    }

    private void setupViews(PEFilterContainer filterContainer) {
        LinearLayout linearLayout = filterContainer.getLinearLayout();

        filterViews = new HashMap<String, FilterView>();
        LayoutInflater layoutInflater = (LayoutInflater) filterContainer.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < filterItems.size(); i++) {
            addFilterView(filterItems.get(i), i);
        }
    }

    /**
     * Reloads the finished download ids and adds views only for entries that are new since the
     * previous load.
     */
    public void refreshDownloadedFilters() {
        loadDownloadedFilters(mContext);

        if (filterContainer != null && mContext != null) {
            int filterCount = filterItemsByIndex.size();
            if (filterCount > 0) {
                // New entries were inserted starting at list position 1, so they occupy positions
                // 1 to newFilterCount. Example: after a load of '0', a refresh with '0,2' reuses
                // Sepia and inserts only Lookup, so filterCount 2 minus remoteFilterCount 1 adds
                // one view for position 1.
                int newFilterCount = filterCount - remoteFilterCount;
                if (newFilterCount > 0) {
                    for (int i = 0; i < newFilterCount; i++) {
                        addFilterView(filterItems.get(i + 1), i + 1);
                    }
                }
            }
        }
    }

    /**
     * Inflates an icon view for an entry, inserts it into the container's LinearLayout at the
     * given position, registers it under the entry's label and sets up its tap handling.
     */
    private void addFilterView(final FilterItem item, int position) {
        FilterView filterView = (FilterView) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_livefilter_icon,
                null);
        filterView.setIcon(item.iconId);
        filterView.setText(item.name);
        filterView.setTag(Integer.valueOf(position));
        filterView.setIndex(position);
        // Inserting at a position shifts later children to the right, which is how downloaded
        // entries land after 'original'.
        filterContainer.getLinearLayout().addView(filterView, position);

        filterViews.put(item.label, filterView);

        int index = filterItemsByIndex.indexOfValue(item);
        if (index > -1 && FilterDownConfig.isFilterNewTag(index)) {
            filterViews.get(item.label).setNewArriving(true);
        }
        filterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that ClickUtils.shouldThrottle rejects are dropped. A tap on the label that
                // is already selected goes to the click listener instead of selecting again, so
                // the filter object is not rebuilt.
                if (!ClickUtils.shouldThrottle()) {
                    final boolean sameFilterClicked = selectedFilter != null && item != null
                            && selectedFilter.label.equals(item.label);
                    if (sameFilterClicked) {
                        if (clickListener != null) {
                            clickListener.onFilterClicked();
                        }
                    } else {
                        selectFilter(item);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the entry's filter object on every selection, then updates the views, notifies the
     * listener and saves the list position; commit writes the preference synchronously.
     */
    private void selectFilter(FilterItem item) {
        if (isClickable()) {
        	item.gpuFilter = createGpuFilter(mContext, item.label);

            this.selectedFilter = item;

            applySelectedFilter(rotation % 2 == 0);

            if (changeListener != null) {
                changeListener.onFilterSelected(item);
            }

            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putInt("saved_camera_filter", filterItems.indexOf(selectedFilter)).commit();
        }
    }

    public boolean isContainerShown() {
        return filterContainer.isShown();
    }

    /**
     * Returns the visibility after the toggle: true if the strip has just been shown.
     */
    public boolean toggleContainer() {
        boolean shown = true;
        if (filterContainer.isShown()) {
            filterContainer.hideFilters(true);
            shown = false;
        } else {
            filterContainer.showFilters(true);
        }

        return shown;
    }

    public boolean hideContainerIfShown() {
        boolean hidden = false;
        if (filterContainer.isShown()) {
            filterContainer.hideFilters(true);
            hidden = true;
        }

        return hidden;
    }

    private void clearSelection() {
        Iterator<Entry<String, FilterView>> iterator = filterViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, FilterView> entry = iterator.next();
            entry.getValue().setSelected(false);
        }
    }

    public void selectNextFilter() {
        int filterIndex = filterItems.indexOf(selectedFilter);
        // Wraps around: from the last position, for example 13 of 14 entries, the next one is 0,
        // and the previous-filter method wraps from 0 to the last.
        filterIndex = filterIndex == filterItems.size() - 1 ? 0 : filterIndex + 1;
        selectFilter(filterItems.get(filterIndex));
    }
    
    public void selectPreviousFilter() {
        int filterIndex = filterItems.indexOf(selectedFilter);
        filterIndex = filterIndex == 0 ? filterItems.size() - 1 : filterIndex - 1;
        selectFilter(filterItems.get(filterIndex));
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Drops the container and the change listener and empties both collections. Methods that use
     * the container should not be called afterwards, because that field is then null.
     */
    public void release() {
        filterContainer = null;
        changeListener = null;
        filterItems.clear();
        filterViews.clear();
    }
}
