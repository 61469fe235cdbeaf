/*
 * Base for the per-type view builders: createView builds the card's view and keeps it in
 * contentView, and ResultCardAdapter stores the creator as the view's tag so it can reuse it.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.View;

import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.cards.BaseCard;

public abstract class CardViewCreator {

    public View contentView;

    abstract protected View createView(Activity activity, BaseCard card, int position, EntranceType type);
}
