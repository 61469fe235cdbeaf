/*
 * Wraps an inflated card layout and sends content and background changes to the result container
 * inside it rather than to the card. initViews inflates the layout, adds it as the card's child
 * and keeps a reference to the container, which removeAllViews and the background setters then
 * use.
 */
package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daldato.lazyswipe.AppResources;

/**
 * A card view hosting a result view container.
 */

@SuppressWarnings("deprecation")
public class SwipeAdCard extends FrameLayout {

    private RelativeLayout contentView;
    private FrameLayout resultContainer;

    public SwipeAdCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SwipeAdCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        contentView = (RelativeLayout)LayoutInflater.from(getContext()).inflate(
                AppResources.layout.swipe_ad_card, null);
        addView(contentView);
        resultContainer = (FrameLayout)contentView.findViewById(AppResources.id.result_view);
    }

    @Override
    public void removeAllViews() {
        // Clears only the container's children, so the inflated card layout itself stays attached.
        resultContainer.removeAllViews();
    }

    public void setText(String text) {
    }

    /**
     * Once the views exist, backgrounds go to the result container rather than the card itself.
     */
    @Override
    public void setBackgroundResource(int resid) {
        resultContainer.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundDrawable(Drawable bg) {
        // The View constructor may apply an XML background before initViews has set
        // resultContainer; that early call goes to the card itself.
        if (resultContainer == null) {
            super.setBackgroundDrawable(bg);
            return;
        }
        resultContainer.setBackgroundDrawable(bg);
    }

}
