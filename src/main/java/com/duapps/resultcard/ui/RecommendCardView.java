/*
 * Inflates the recommend card layout without a parent, stores it in the inherited contentView and
 * returns that view on each call.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.cards.BaseCard;
import com.duapps.scene.R;

public class RecommendCardView extends CardViewCreator {

    @Override
    protected View createView(final Activity activity, BaseCard card, int sceneId, EntranceType entranceType) {

        LayoutInflater collapsedInflater = LayoutInflater.from(activity);
        contentView = collapsedInflater.inflate(R.layout.ds_recommend_card, null);
        return contentView;
    }
}
