/*
 * Lays out a supplied list of text item views as a vertical stack of rows, two items to a row. The
 * constructor stores the list before calling ensureViewInflated, because that method reads it.
 * ensureViewInflated then sets this layout's margins and adds one row for each pair.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.lazyswipe.R;
import com.duapps.ad.base.AdLog;

import java.util.List;

public class BuzzCardView extends BaseBuzzCardView {

    private static final String TAG = BuzzCardView.class.getSimpleName();

    public BuzzCardView(Context context, int mode, List<TextView> views) {
        super(context, mode);
        mItemViews = views;
        ensureViewInflated();
    }

    @Override
    protected void ensureViewInflated() {
        AdLog.e(TAG, "ensureViewInflated");
        setOrientation(LinearLayout.VERTICAL);

        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.swipe_buzz_card_margin_left),
                mContext.getResources().getDimensionPixelOffset(R.dimen.swipe_buzz_card_margin_top),
                mContext.getResources().getDimensionPixelOffset(R.dimen.swipe_buzz_card_margin_right),
                0);
        setLayoutParams(params);

        TextView textView1 = null;
        TextView textView2 = null;
        int i = 1;
        int count = mItemViews.size();
        // Pairs are (0,1), (2,3) and so on, with row numbers starting at 1. With five views, rows
        // 1 and 2 are added and the fifth view is left out. Fewer than two views add no row.
        while (i < count) {
            textView1 = mItemViews.get(i - 1);
            textView2 = mItemViews.get(i);
            setOnClickListener(textView1);
            setOnClickListener(textView2);
            int currentLine = (i + 1) / 2;
            addView(new BuzzItemSwipeLayout(mContext, textView1, textView2, currentLine));
            i += 2;
        }

        setOnClickListener(this);
    }
}
