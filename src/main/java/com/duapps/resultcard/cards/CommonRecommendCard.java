/*
 * Common recommendation card that is available on every entrance and reports under the
 * COMMON_RECOMMEND key. Its bind only runs the base bind and casts the creator to
 * RecommendCardViewCreator.
 */
package com.duapps.resultcard.cards;

import android.app.Activity;

import com.duapps.resultcard.CardType;
import com.duapps.resultcard.CardViewType;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.ui.CardViewCreator;
import com.duapps.resultcard.ui.RecommendCardViewCreator;
import com.duapps.resultcard.ui.ResultCardAdapter;

/**
 * 通用推荐卡片
 */
public class CommonRecommendCard extends BaseCard {
    public CommonRecommendCard(EntranceType entranceType) {
        super(entranceType);
    }

    @Override
    public CardViewType getCardViewType() {
        return CardViewType.COMMON_RECOMMEND;
    }

    @Override
    public boolean isAvailable(EntranceType entranceType) {
        // Shown on every entrance type.
        return true;
    }

    @Override
    public String getCardTypeKey() {
        return CardType.COMMON_RECOMMEND.key;
    }

    @Override
    public void bind(Activity activity, CardViewCreator creator, final ResultCardAdapter adapter, final int position) {
        super.bind(activity, creator, adapter, position);
        // The cast requires the adapter to pass a RecommendCardViewCreator; any other creator
        // throws ClassCastException.
        RecommendCardViewCreator recommendItem = (RecommendCardViewCreator) creator;
    }
}
