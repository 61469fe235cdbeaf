/*
 * Main recommendation card that is available on every entrance and reports under the
 * MAIN_RECOMMEND key. Its bind only runs the base bind and casts the creator to RecommendCardView.
 */
package com.duapps.resultcard.cards;

import android.app.Activity;

import com.duapps.resultcard.CardType;
import com.duapps.resultcard.CardViewType;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.ui.CardViewCreator;
import com.duapps.resultcard.ui.RecommendCardView;
import com.duapps.resultcard.ui.ResultCardAdapter;

/**
 * 主推荐卡片
 */
public class MainRecommendCard extends BaseCard {
    public MainRecommendCard(EntranceType entranceType) {
        super(entranceType);
    }

    @Override
    public CardViewType getCardViewType() {
        return CardViewType.MAIN_RECOMMEND;
    }

    @Override
    public boolean isAvailable(EntranceType entranceType) {
        // Shown on every entrance type.
        return true;
    }

    @Override
    public String getCardTypeKey() {
        return CardType.MAIN_RECOMMEND.key;
    }

    @Override
    public void bind(Activity activity, CardViewCreator creator, final ResultCardAdapter adapter, final int position) {
        super.bind(activity, creator, adapter, position);
        // The cast requires the adapter to pass a RecommendCardView; any other creator throws
        // ClassCastException.
        RecommendCardView recommendItem = (RecommendCardView) creator;
    }
}
