/*
 * Inflates the unlock card layout without a parent and looks up its icon, title, description,
 * action button, content area and switch button. It keeps each one in a public field so that code
 * given this creator, such as BaseCard.bind as called by ResultCardAdapter, can fill and wire
 * them.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.cards.BaseCard;
import com.duapps.scene.SceneResources;

public class UnlockCardViewCreator extends CardViewCreator {

    /**
     * All these fields are null until createView runs, and each call to createView replaces them.
     */
    public RelativeLayout contentLayout;
    public ImageView iconView;
    public TextView titleView, actionView;
    public TextView descView;
    public ImageButton switchButton;

    @Override
    public View createView(Activity activity, BaseCard card, int position, EntranceType type) {
        contentView = LayoutInflater.from(activity).inflate(SceneResources.LayoutRes.ds_adunlock_card, null);
        iconView = (ImageView) contentView.findViewById(SceneResources.IdRes.recommend_icon);
        titleView = (TextView) contentView.findViewById(SceneResources.IdRes.ad_item_title);
        descView = (TextView) contentView.findViewById(SceneResources.IdRes.ad_item_desc);
        actionView = (TextView) contentView.findViewById(SceneResources.IdRes.ad_card_action_btn);
        contentLayout = (RelativeLayout) contentView.findViewById(SceneResources.IdRes.adunlock_card_content);
        switchButton = (ImageButton) contentView.findViewById(SceneResources.IdRes.adunlock_switch);
        return contentView;
    }
}
