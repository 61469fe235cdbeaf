/*
 * Builds one row of a trending-words list from two caller-supplied text views placed side by side.
 * init inflates the row layout into this view and sets width weights from the ratio of text
 * lengths. It then picks backgrounds and text appearances from the row position: parity first,
 * then fixed overrides for rows 1 to 4. Finally it styles and adds both views.
 * setSearchBuzzStyleChange reapplies the same scheme with the two sides swapped. The text views
 * must have no parent before they are passed in.
 */
package com.duapps.ad.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.ad.res.R;

public class SearchBuzzItemLayout extends LinearLayout {
    private ViewGroup itemView;
    private TextView firstTextView, secondTextView;
    private LinearLayout itemLayout;
    private int position, totalCount;
    private int bottomMarginNormal, bottomMarginLast;
    private int textPadding, textHeight;

    private Context mContext;

    /**
     * Leaves every field unset. Only the five-argument constructor runs init.
     */
    public SearchBuzzItemLayout(Context context, AttributeSet ats) {
        super(context, ats);

    }

    public SearchBuzzItemLayout(Context context, TextView firstText, TextView secondText, int total, int pos) {
        super(context, null);
        init(context, firstText, secondText, total, pos);
    }

    private void init(Context context, TextView firstText, TextView secondText, int total, int pos) {
        this.mContext = context;
        this.position = pos;
        this.totalCount = total;
        this.firstTextView = firstText;
        this.secondTextView = secondText;
        this.bottomMarginNormal = getResources().getDimensionPixelSize(R.dimen.yahoo_search_buzz_item_margin_bottom_normal);
        this.bottomMarginLast = getResources().getDimensionPixelSize(R.dimen.yahoo_search_buzz_item_margin_bottom);
        // Passing this as root attaches the inflated layout to this view. itemLayout is the inner
        // row that receives the two texts.
        itemView = (ViewGroup) inflate(context, R.layout.search_buzz_item, this);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.search_buzz_item_layout);
        applyLayoutWeights(firstText, secondText);
        // Styling runs before setTextStyle because setTextStyle changes the alpha of whichever
        // background is in place.
        setSearchBuzzStyle(pos);
        setTextStyle(firstText);
        setTextStyle(secondText);
        itemLayout.addView(firstText);
        itemLayout.addView(secondText);
    }

    /**
     * 根据两个TextView的长度确定LinearLayout下面两个元素的布局权重
     */
    private void applyLayoutWeights(TextView firstText, TextView secondText) {
        String firstString = firstText.getText().toString();
        String secondString = secondText.getText().toString();
        int weightForFirst, weightForSecond;

        weightForFirst = 1;
        weightForSecond = 3;

        // Integer division gives weights from the length ratio, capped at 3. "Breaking news" (13)
        // and "Sports" (6) give c = 2 and weights 2:1, and equal lengths give 1:1. "AI" (2) and
        // "Weather today" (13) give c = 0, then 13 / 2 = 6, capped to 3, so the weights are 1:3.
        int c = firstString.length() / secondString.length();
        if (c > 3) {
            c = 3;
        }
        if (c >= 1) {
            weightForFirst = c;
            weightForSecond = 1;
        } else {
            c = secondString.length() / firstString.length();
            if (c > 3) {
                c = 3;
            }
            weightForSecond = c;
        }

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weightForFirst);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weightForSecond);

        params1.rightMargin = getResources().getDimensionPixelSize(R.dimen.yahoo_search_buzz_item_margin_right);
        // Row positions start at 1, so totalCount / 2 is the last row. With 8 words, row 4 gets
        // the larger bottom margin.
        if (position == totalCount / 2) {
            params1.bottomMargin = bottomMarginLast;
            params2.bottomMargin = bottomMarginLast;
        } else {
            params1.bottomMargin = bottomMarginNormal;
            params2.bottomMargin = bottomMarginNormal;
        }
        firstText.setLayoutParams(params1);
        secondText.setLayoutParams(params2);
    }

    /**
     * 设置TextView属性
     */
    private void setTextStyle(TextView textView) {
        // The dimensions are reread on each call, and the fields only hold the latest values.
        textPadding = getResources().getDimensionPixelSize(R.dimen.yahoo_search_buzz_item_padding);
        textHeight = getResources().getDimensionPixelSize(R.dimen.yahoo_search_buzz_item_height);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setHeight(textHeight);
        textView.setPadding(textPadding, 0, textPadding, 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // 173 of 255 leaves the background about 68% opaque.
        textView.getBackground().setAlpha(173);
    }

    /**
     * 设置热门推荐条目样式
     */
    private void setSearchBuzzStyle(int pos) {
        // item_background
        if (pos % 2 == 0) {
            // Even rows give the second text the item background and normal style and make the
            // first text white. Odd rows do the reverse.
            secondTextView.setBackgroundResource(R.drawable.search_buzz_item);
            secondTextView.setTextAppearance(mContext, R.style.SearchBuzzItemNormal);
            firstTextView.setTextAppearance(mContext, R.style.SearchBuzzItemWhite);
        } else {
            firstTextView.setBackgroundResource(R.drawable.search_buzz_item);
            firstTextView.setTextAppearance(mContext, R.style.SearchBuzzItemNormal);
            secondTextView.setTextAppearance(mContext, R.style.SearchBuzzItemWhite);
        }
        // Runs after the parity step so that rows 1 to 4 replace the remaining side's background
        // with a row-specific drawable.
        applyExtraBackground(pos);
    }

    private void applyExtraBackground(int pos) {
        // For example, row 1 (odd) first gets search_buzz_item on the first text in
        // setSearchBuzzStyle, then search_buzz_item2 on the second here.
        switch (pos) {
            case 1:
                secondTextView.setBackgroundResource(R.drawable.search_buzz_item2);
                break;
            case 2:
                firstTextView.setBackgroundResource(R.drawable.search_buzz_item3);
                break;

            case 3:
                secondTextView.setBackgroundResource(R.drawable.search_buzz_item6);
                break;
            case 4:
                firstTextView.setBackgroundResource(R.drawable.search_buzz_item7);
                break;
            default:
                break;
        }
    }

    /**
     * 设置热门推荐条目的交替样式
     */
    public void setSearchBuzzStyleChange(int pos) {
        // Mirror of setSearchBuzzStyle: even rows now highlight the first text instead of the
        // second.
        if (pos % 2 == 0) {
            firstTextView.setBackgroundResource(R.drawable.search_buzz_item);
            firstTextView.setTextAppearance(mContext, R.style.SearchBuzzItemNormal);
            secondTextView.setTextAppearance(mContext, R.style.SearchBuzzItemWhite);
        } else {
            secondTextView.setBackgroundResource(R.drawable.search_buzz_item);
            secondTextView.setTextAppearance(mContext, R.style.SearchBuzzItemNormal);
            firstTextView.setTextAppearance(mContext, R.style.SearchBuzzItemWhite);
        }
        // The overrides also land on the opposite side. setTextStyle is repeated because the new
        // backgrounds replace the drawables whose alpha and padding were set in init.
        applyExtraBackgroundAlt(pos);
        setTextStyle(firstTextView);
        setTextStyle(secondTextView);
    }

    private void applyExtraBackgroundAlt(int pos) {
        switch (pos) {
            case 1:
                firstTextView.setBackgroundResource(R.drawable.search_buzz_item2);
                break;
            case 2:
                secondTextView.setBackgroundResource(R.drawable.search_buzz_item3);
                break;

            case 3:
                firstTextView.setBackgroundResource(R.drawable.search_buzz_item6);
                break;
            case 4:
                secondTextView.setBackgroundResource(R.drawable.search_buzz_item7);
                break;
            default:
                break;
        }
    }
}
