/*
 * Builds an ad card's view by asking the shared controller of the entrance's result sid for a
 * result-card view, and falls back to a blank View when none comes back.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.View;

import com.duapps.resultcard.CardFailReport;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.adbase.ADCardController;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.cards.BaseCard;

public class AdCardViewCreator extends CardViewCreator {

    public BaseCardView adView;

    @Override
    public View createView(Activity activity, BaseCard card, int position, EntranceType type) {
        adView = AdCardManager.getController(type.getResultSid())
                .createCard(ADCardController.ADCardType.RESULTCARD, type);
        // A null view leaves adView null, which ResultCardAdapter checks in order to drop the
        // card. The failure is reported with error code 6 and the list position under the event
        // name ds_rccrf.
        if(adView == null) {
            contentView = new View(activity);
            CardFailReport.Builder builder = new CardFailReport.Builder();
            builder.withPageType(type).withErrorCode(6)
                    .withPos(position);
            builder.build().reportFailure("ds_rccrf");
        } else {
            contentView = adView;
        }

        return contentView;
    }
}
