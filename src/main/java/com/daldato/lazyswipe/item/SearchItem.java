/*
 * Menu item that opens the search screen. A tap reports a stat and starts SearchFragmentActivity
 * in a new task, passing a bundle that describes the selected search, then disables the slide.
 * Label, icon and the constant key "search" need no state beyond the context.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.ad.extra.AdSearchConfig;
import com.daldato.lazyswipe.utils.StatsReporter;
import com.duapps.ad.search.SearchFragmentActivity;

/**
 * search item
 */
public class SearchItem implements ContentItem {
    private Context mContext;

    public SearchItem(Context context) {
        this.mContext = context;
    }

    @Override
    public String getLabel() {
        return mContext.getString(AppResources.string.duswipe_tool_item_search);
    }

    @Override
    public Drawable getDrawable() {
        return mContext.getResources().getDrawable(AppResources.drawable.swipe_tool_search);
    }

    @Override
    public Object getKey() {
        return "search";
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // report data
        StatsReporter.reportValue(mContext, "ds_tsk", "ds_tscv", 1);

        Intent intent = new Intent(mContext, SearchFragmentActivity.class);
        // NEW_TASK is required when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // set source tag
        Bundle bundle = new Bundle();
        // The source tag and the sid both come from AdSearchConfig.selectedSearch, the tag as a
        // string and the sid as an int; with selectedSearch 2 the bundle holds "2" and 2.
        bundle.putString("searchSourceTagKey",
                Integer.toString(AdSearchConfig.selectedSearch));
        intent.putExtra("yahooBundleKey", bundle);

        // set sid
        bundle.putInt("searchSidKey", AdSearchConfig.selectedSearch);
        mContext.startActivity(intent);

        LazySwipeApp.getInstance().disableSlide(true);
    }
}
