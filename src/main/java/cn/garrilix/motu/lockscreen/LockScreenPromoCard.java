package cn.garrilix.motu.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.utils.AppUtils;

import com.duapps.resultcard.ui.CardUtils;
import com.duapps.stats.GuideStats;
import com.photo.beautycamera.R;

/**
 * Promotes the collage app while it is not installed; once it is, the card has no view and the
 * charging screen skips it.
 */
public class LockScreenPromoCard extends LockScreenCard {
    private static final String PROMO_PKG = "com.pic.collagemaster";

    public LockScreenPromoCard(Context context) {
        super(context);
    }

    @Override
    public View createView(Activity activity) {
        // Checked on every createView, so the card stops showing as soon as the app is installed.
        if (AppUtils.isAppInstalled(mContext, PROMO_PKG)) {
            return null;
        }
        // Reported only after the install check, when a card is really made.
        GuideStats.reportGuideShown(mContext, PROMO_PKG, AppKeys.EventIds.eventIdCollageMaster, "lockscreen");
        return bind(activity, R.drawable.iv_collage, R.string.lock_promo_card_title,
                R.string.lock_promo_card_text, R.string.lock_promo_card_button);
    }

    @Override
    protected void onAction(Activity activity) {
        // Opens the listing, records and reports the click, then puts the card away.
        CardUtils.openStoreListing(mContext, PROMO_PKG, "duscene", "a");
        CardUtils.saveClickEntry(mContext, PROMO_PKG, "lockscreen");
        GuideStats.reportGuideClick(mContext, PROMO_PKG, AppKeys.EventIds.eventIdCollageMaster, "lockscreen");
        dismiss();
    }
}
