package com.duapps.ad.offerwall.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldato.ad.res.R;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.offerwall.OfferWallController;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer wall: a list of the ads its controller delivers, a loading indicator, an empty message
 * and a "more" row that asks for the next page.
 */
public class OfferWallView extends FrameLayout {

    private final OfferWallController controller;
    private final List<String> titles = new ArrayList<String>();
    private final ProgressBar loadingView;
    private final TextView emptyView;
    private final TextView moreView;
    private final BaseAdapter adapter;
    private int page = 1;

    public OfferWallView(Context context, int slotType) {
        super(context);
        ListView listView = new ListView(context);
        moreView = new TextView(context);
        moreView.setText(R.string.offerwall_more);
        moreView.setGravity(Gravity.CENTER);
        moreView.setMinHeight(getResources().getDimensionPixelSize(R.dimen.offerwall_row_height));
        moreView.setVisibility(View.GONE);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.loadAd(++page);
            }
        });
        listView.addFooterView(moreView);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public Object getItem(int position) {
                return titles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                row.setMinHeight(getResources().getDimensionPixelSize(R.dimen.offerwall_row_height));
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setText(titles.get(position));
                return row;
            }
        };
        listView.setAdapter(adapter);
        addView(listView);

        emptyView = new TextView(context);
        emptyView.setText(R.string.offerwall_empty);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        controller = new OfferWallController(slotType, this, context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller.startLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.destroy();
    }

    public void setLoading(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Nothing more can be loaded: the "more" row goes away.
     */
    public void disableRefresh() {
        moreView.setVisibility(View.GONE);
    }

    /**
     * A load ended; the "more" row stays while there may be more ads.
     */
    public void updateButtons(boolean loadingVisible, boolean noMore) {
        loadingView.setVisibility(View.GONE);
        moreView.setVisibility(noMore ? View.GONE : View.VISIBLE);
    }

    public void showEmpty(boolean loadingVisible) {
        loadingView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        emptyView.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showFbAds(List<NativeAd> ads) {
        for (NativeAd ad : ads) {
            titles.add(ad.getAdTitle());
        }
        showAds();
    }

    public void showDlAds(List<AdData> ads) {
        for (AdData ad : ads) {
            titles.add(ad.name);
        }
        showAds();
    }

    private void showAds() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }
}
