/*
 * Inflates the recommendation card layout and exposes its content container so the card's bind
 * code can fill it.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.cards.BaseCard;
import com.duapps.scene.SceneResources;

public class RecommendCardViewCreator extends CardViewCreator {

    public RelativeLayout cardContent;

    @Override
    protected View createView(Activity activity, BaseCard card, int position, EntranceType type) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied at
        // inflation time.
        contentView = LayoutInflater.from(activity).inflate(SceneResources.LayoutRes.ds_recommend_card, null);
        cardContent = (RelativeLayout) contentView.findViewById(SceneResources.IdRes.recommend_card_content);
        return contentView;
    }
}
