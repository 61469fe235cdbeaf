package com.daldato.outerads.ad.base;

import android.content.Context;

import com.daldato.outerads.ad.base.ADCardController.ADCardType;
import com.daldato.outerads.ad.view.BaseCardView;
import com.daldato.outerads.ad.view.BigAdCardView;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;

public class CardViewFactory {

    /**
     * Every outer ad shows as the big card. Returns null without an ad.
     */
    public static BaseCardView createAdCard(Context context, ADCardType type, AdInfo adInfo) {
        AdLog.e("BaseCardView", "createAdCard -> " + type);
        if (adInfo == null) {
            return null;
        }
        return new BigAdCardView(context, adInfo);
    }
}
