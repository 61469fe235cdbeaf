package com.duapps.ad.search.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for the search page's ad cards. A plain ViewPager fills all the height it is given;
 * this one takes the height of its tallest page, so it can sit in a scroll view with wrap_content.
 */
public class SearchViewFixedViewPager extends ViewPager {

    public SearchViewFixedViewPager(Context context) {
        super(context);
    }

    public SearchViewFixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each page is measured with an unspecified height so it reports its natural height,
            // not the parent's limit.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no pages, or only empty ones, the given spec is kept and plain ViewPager sizing
        // applies.
        if (height > 0) {
            // Padding is added because the exact spec covers the pager's padding as well as the
            // page.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
