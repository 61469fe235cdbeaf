/*
 * Pages through a list of hotword text views, itemCount words at a time, laid out as rows of two
 * in SearchBuzzItemLayout. A cursor walks the list circularly. Each tap on the refresh icon spins
 * it, reports a stats event and shows the next page, with the side highlighting swapped on every
 * other page. Tapping a word builds a URL from the word's tag, or from the search base plus the
 * word's text. It hands the URL, the word and baseUrl to the listener.
 */
package com.duapps.ad.search.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.ad.res.R;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.search.SearchBuzzUtils;
import com.duapps.ad.search.fragment.AdFragment.HotwordClickListener;
import com.duapps.ad.search.hotword.SearchSessionManager;
import com.duapps.ad.stats.StatsTracker;

import java.util.ArrayList;
import java.util.List;

public class SearchHotwordsView extends FrameLayout {
    private Context mContext;
    private View view;

    private String baseUrl;
    private List<TextView> hotwords;
    private ArrayList<TextView> currentPage;
    private ImageView refreshButton;
    private LinearLayout trendingLayout;
    /**
     * Index in hotwords where the next page starts. getCurrentList advances it modulo the list
     * size.
     */
    private int cursor = 0;
    /**
     * 8 words fill four rows of two. setData lowers it to 6 when exactly 7 words are given, so
     * every row still gets two words.
     */
    private int itemCount = 8;
    /**
     * Starts true and is toggled before the first display, so the first page uses the plain style.
     */
    private boolean alternateStyle = true;

    private HotwordClickListener clickListener;

    public SearchHotwordsView(Context context, AttributeSet ats) {
        super(context, ats);

    }

    public SearchHotwordsView(Context context, HotwordClickListener clickListener, List<TextView> hotwords, String baseUrl) {
        super(context, null);
        this.clickListener = clickListener;
        this.baseUrl = baseUrl;
        setData(context, hotwords);
    }

    public SearchHotwordsView(Context context, HotwordClickListener clickListener, List<TextView> hotwords) {
        // When no base is given, the session's provider name serves as baseUrl.
        this(context, clickListener, hotwords, SearchSessionManager.getInstance(context).getProviderName());
    }

    /**
     * 传推荐word列表
     */
    private void setData(Context context, List<TextView> hotwords) {
        this.mContext = context;
        this.hotwords = hotwords;
        if (hotwords.size() == 7) {
            itemCount = 6;
        }
        initView();
    }

    private void initView() {
        view = inflate(mContext, R.layout.search_hotwords_card, this);

        // An empty list only inflates the card, with no rows and no refresh listener.
        if (hotwords != null && hotwords.size() > 0) {
            trendingLayout = (LinearLayout) view.findViewById(R.id.trending_layout);
            if (trendingLayout.getChildCount() > 0) {
                trendingLayout.removeAllViews();
            }
            refreshButton = (ImageView) view.findViewById(R.id.search_buzz_refresh);
            refreshButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatsTracker.getInstance(mContext).reportHotwordRefresh();
                    ObjectAnimator.ofFloat(refreshButton, "rotation", 0, 360).setDuration(500).start();
                    getHotwordsDisplay();
                }
            });
            // Shows the first page at once. Later pages come only from refresh taps.
            getHotwordsDisplay();
        }
    }

    /**
     * 展示推荐word
     */
    private void getHotwordsDisplay() {
        getCurrentList();

        int trendingLayoutCount = itemCount;

        trendingLayout.removeAllViews();
        alternateStyle = !alternateStyle;
        // i runs 1, 3, 5, 7 for 8 words, pairing indices (0,1) through (6,7) into rows 1 to 4. The
        // row count is passed as itemCount so the last row can get its own margin.
        for (int i = 1; i < trendingLayoutCount; i += 2) {
            TextView left = currentPage.get(i - 1);
            TextView right = currentPage.get(i);

            // The same TextView objects are reused on every page and may still sit in an earlier
            // row layout. They must be detached first because a view can have only one parent.
            if (left.getParent() != null) {
                ((ViewGroup) left.getParent()).removeView(left);
            }

            if (right.getParent() != null) {
                ((ViewGroup) right.getParent()).removeView(right);
            }
            setOnclickListener(left);
            setOnclickListener(right);

            SearchBuzzItemLayout item = new SearchBuzzItemLayout(mContext,left, right, trendingLayoutCount, (i + 1) / 2);

            if (alternateStyle) {
                item.setSearchBuzzStyleChange((i + 1) / 2);
            }

            trendingLayout.addView(item);
        }
    }

    private void getCurrentList() {
        if (currentPage == null) {
            currentPage = new ArrayList<TextView>();
        }
        currentPage.clear();
        int size = hotwords.size();
        // For example, with 10 words and itemCount 8, the first page takes indices 0 to 7 and the
        // cursor moves to 8. The next page takes 8, 9, 0 to 5 and the cursor moves to 6.
        for (int i = 0; i < itemCount; i++) {
            currentPage.add(hotwords.get((cursor + i) % size));
        }
        cursor = (cursor + itemCount) % size;
    }

    private void setOnclickListener(final TextView item) {
        item.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // The URL tag, when present, is stored on the word under R.id.hotword_item_url_id.
                Object url = textView.getTag(R.id.hotword_item_url_id);

                String finalUrl;
                if (url != null) {
                    finalUrl = SearchBuzzUtils.localizeSearchUrl(mContext, (String) url);
                } else {
                    // This local shadows the field only inside the else block. It is the full
                    // search URL, and the word text is appended to it as is.
                    String baseUrl = AdUtils.getSearchUrl(mContext, SearchHotwordsView.this.baseUrl);
                    finalUrl = baseUrl + item.getText().toString();
                }

                // Here baseUrl is the field again, the provider name or the constructor value, not
                // the search URL built above.
                clickListener.onHotwordClick(finalUrl, item.getText().toString(), baseUrl);
            }
        });
    }

}
