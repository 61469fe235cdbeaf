/*
 * Result-page card that hosts an ad view. The first createView inflates a container, asks the
 * controller cached for a fixed event id to build a new-result-page ad card, and places it full
 * width in the ad_layout slot; onActivityDestroy releases that ad view.
 */
package cn.garrilix.motu.resultpage.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.resultpage.ad.ADCardController;
import cn.garrilix.motu.resultpage.ad.ADCardControllerCache;
import cn.garrilix.motu.resultpage.ad.BaseCardView;

import com.photo.beautycamera.R;

/**
 * 广告卡片
 *
 */
public class AdCardItem extends CardItem {
    private View adCardView;
    BaseCardView adView;

    public AdCardItem(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The view is built once and reused, so later calls return the same container and never
        // create a second ad.
        if (adCardView == null) {
            adCardView = inflater.inflate(R.layout.result_page_ad_card_layout, null);

            ADCardController cardController = ADCardControllerCache
                    .getController(AppKeys.EventIds.eventIdI);
            adView = cardController.createCard(ADCardController.ADCardType.NEWRESULTCARD);
            RelativeLayout adLayout = (RelativeLayout) adCardView.findViewById(R.id.ad_layout);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT);

            adLayout.addView(adView, layoutParams);
        }
        return adCardView;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Still null if createView never ran.
        if (adView != null) {
            adView.destroy();
        }
    }
}
