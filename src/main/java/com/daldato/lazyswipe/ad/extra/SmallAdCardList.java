/*
 * Builds a stack of small ad cards inside one container card, one card for each ad in the list
 * passed to the constructor. Each child is made by AdCardViewFactory, offset by its index, told it
 * is attached to a list and tagged with click info. The container's own click info joins all the
 * child tags. Click listeners are passed on to the children through setOnClickListener.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldato.lazyswipe.R;
import com.duapps.ad.entity.entity.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class SmallAdCardList extends BaseCardView {

    private List<BaseCardView> cardViews = new ArrayList<BaseCardView>();
    private List<AdInfo> adItems;
    private ViewGroup cardContainer;

    public SmallAdCardList(Context context, List<AdInfo> items) {
        super(context);

        this.adItems = items;
        bindData();
    }

    @Override
    protected void ensureViewInflated() {
        cardContainer = (ViewGroup) inflate(mContext, R.layout.swipe_small_card, this);

        StringBuilder stringBuilder = new StringBuilder();
        // 卡片的生成
        BaseCardView cardView;
        for (int i = 0; i < adItems.size(); i++) {
            AdInfo adBaseModel = adItems.get(i);
            cardView = AdCardViewFactory.createCardView(mContext, ADCardController.ADCardType.SWIPESMALLCARD, adBaseModel, false);
            // Children are stacked in a frame by top margin. The first child keeps its default
            // params, and child i is pushed down by i times (card height + gap). For example, a
            // height of 80 px and a gap of 8 px give 176 px for i = 2.
            if (0 != i) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, (mContext.getResources().getDimensionPixelSize(R.dimen.swipe_small_ad_card_height)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.swipe_small_ad_card_margin)) * i, 0, 0);
                cardView.setLayoutParams(layoutParams);
            }
            cardContainer.addView(cardView);
            cardViews.add(cardView);

            cardView.onAttachedToList();
            cardView.setClickInfo(i + "#" + adBaseModel.getSourceType());

            stringBuilder.append(i + "#" + adBaseModel.getSourceType() + "&");
        }

        // Tags take the form index#sourceType and are joined by &, with the trailing & removed. An
        // empty list leaves an empty string.
        String s = stringBuilder.toString();
        if (s.endsWith("&")) {
            mClickInfo = s.substring(0, s.length() - 1);
        } else {
            mClickInfo = s;
        }
    }

    @Override
    protected void bindData() {
        ensureViewInflated();
    }

    @Override
    protected void onRecycle(View view) {
    }

    /**
     * 设置每个小卡片的点击事件
     */
    public void setOnClickListener(AdCardClickListener ADCardClickListener) {
        // Only cards built so far get the listener. The cards are built in the constructor, so any
        // call made after construction reaches all of them.
        if (cardViews.size() > 0) {
            for (int i = 0; i < cardViews.size(); i++) {
                cardViews.get(i).setAdCardClickListener(ADCardClickListener);
            }
        }
    }
}
