/*
 * Maps each view type to the creator class that builds its view; createView makes a new instance
 * by reflection, which needs an accessible no-argument constructor.
 */
package com.duapps.resultcard;

import com.duapps.resultcard.ui.AdCardViewCreator;
import com.duapps.resultcard.ui.CardViewCreator;
import com.duapps.resultcard.ui.RecommendCardView;
import com.duapps.resultcard.ui.RecommendCardViewCreator;
import com.duapps.resultcard.ui.UnlockCardViewCreator;

public enum CardViewType {
    AD(AdCardViewCreator.class),
    ADUNLOCK(UnlockCardViewCreator.class),
    MAIN_RECOMMEND(RecommendCardView.class),
    COMMON_RECOMMEND(RecommendCardViewCreator.class);

    CardViewType(Class<? extends CardViewCreator> clazz) {
        mClass = clazz;
    }

    Class<? extends CardViewCreator> mClass;

    public CardViewCreator createView() {
        CardViewCreator creator = null;
        try {
            // On failure the stack trace is printed and null is returned, so callers must handle a
            // null creator.
            creator = mClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return creator;
    }
}
