/*
 * Card asking the user to rate the app. isAvailable decides whether to offer it from network
 * state, remote config and saved prefs. createView inflates once and picks the normal or the
 * mirrored Arabic image set; startHandAnimation then plays a chained animation over those images.
 * openMarketForRate opens the rating page and marks the prompt as clicked, so later availability
 * checks hide it. createView must run before startHandAnimation, which relies on the view, locale
 * and image fields it sets.
 */
package cn.garrilix.motu.resultpage.item;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.garrilix.lib.ToastUtil;
import cn.garrilix.motu.RemoteConfigManager;
import cn.garrilix.motu.resultpage.rate.RateManager;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.utils.MarketUtils;

import com.duapps.resultcard.anim.AnimationListenerAdapter;
import com.duapps.util.NetworkUtil;
import com.photo.beautycamera.R;

import java.util.Locale;

/**
 * 评分卡片
 */
public class RateCardItem extends CardItem {
    /**
     * Captured on first inflate and reused by startHandAnimation, so both pick the same image set.
     */
    private Locale mLocale;
    private View mView;
    public ImageView finalImg;
    public ImageView fourImg;
    /**
     * Set once the view is built, so an already shown card stays available even after its
     * conditions lapse.
     */
    private boolean viewInflated;
    public ImageView oneImg;
    public ImageView handleImg;

    private boolean rateInProgress;
    private boolean handAnimationStarted;

    public RateCardItem(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean isAvailable() {
        // A built card stays available. Otherwise all four must hold: network up, remote switch
        // on, not clicked before, and shown fewer times than the remote maximum (for example,
        // count 2 with max 3 passes).
        return viewInflated || (NetworkUtil.isNetworkAvailable(mContext)
                && RemoteConfigManager.isRcSwitchOn()
                && !AppPrefs.isRcHasClick()
                && AppPrefs.getRcShowCount() < RemoteConfigManager.getRcMaxShowCount());
    }

    @Override
    public View createView(LayoutInflater inflater) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.result_page_rate_card_layout, null);
            if (mLocale == null) {
                mLocale = Locale.getDefault();
            }

            // Arabic locales use the second, mirrored layout; the first is hidden with INVISIBLE,
            // so it still takes its space.
            if (mLocale.getLanguage().startsWith("ar")) {
                (mView.findViewById(R.id.outer_rly)).setVisibility(View.INVISIBLE);
                (mView.findViewById(R.id.outer_rly1)).setVisibility(View.VISIBLE);

                finalImg = (ImageView) mView.findViewById(R.id.final_img1);
                fourImg = (ImageView) mView.findViewById(R.id.four_img1);
                oneImg = (ImageView) mView.findViewById(R.id.one_img1);
                handleImg = (ImageView) mView.findViewById(R.id.handle_img1);
            } else {
                finalImg = (ImageView) mView.findViewById(R.id.final_img);
                fourImg = (ImageView) mView.findViewById(R.id.four_img);
                oneImg = (ImageView) mView.findViewById(R.id.one_img);
                handleImg = (ImageView) mView.findViewById(R.id.handle_img);
            }

            viewInflated = true;
        }

        return mView;
    }

    /**
     * Does nothing while rateInProgress is true.
     */
    public void openMarketForRate() {
        if (rateInProgress) {
            return;
        }

        try {
            rateInProgress = false;
            viewInflated = false;

            // Marked as clicked before the launch, so the card stops qualifying in isAvailable
            // even if the launch fails.
            AppPrefs.setRcHasClick(true);
            // An exception here, such as no activity for the rate intent, skips the broadcast and
            // analytics and shows a not-found toast.
            mContext.startActivity(MarketUtils.getRateIntent(mContext));

            // A local broadcast, so only in-process receivers registered for go_rate see it.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("go_rate"));
            Analytics.getInstance(mContext).reportEvent("scrp_rck", "scrp_rcck");

            if (MarketUtils.shouldCheckRate(mContext)) {
                RateManager.getInstance().show();
            }
        } catch (Exception e) {
            ToastUtil.show(R.string.mark_dialog_market_not_found);
        }
    }

    public void startHandAnimation() {
        // Without a built view, mLocale and the image fields are unset, so nothing runs.
        if (mView == null) {
            return;
        }

        // Set even when handleImg is null and no animation starts.
        handAnimationStarted = true;

        Animation handAnimation;

        if (mLocale.getLanguage().startsWith("ar")) {
            handAnimation = AnimationUtils.loadAnimation(mContext
                            .getApplicationContext(),
                    R.anim.rate_hand_trans_alpha_anim_ar);
        } else {
            handAnimation = AnimationUtils.loadAnimation(mContext
                            .getApplicationContext(),
                    R.anim.rate_hand_trans_alpha_anim);
        }


        final Animation handShakeAnim = AnimationUtils.loadAnimation(
                mContext.getApplicationContext()
                , R.anim.optimize_trigger_handle_shake);

        final Animation oneStarAnim = AnimationUtils.loadAnimation(mContext
                        .getApplicationContext()
                        .getApplicationContext()
                , R.anim.optimize_trigger_onestar_scale);

        final Animation outAlphaAnim = AnimationUtils.loadAnimation(mContext
                        .getApplicationContext()
                        .getApplicationContext()
                , R.anim.optimize_tirgger_out_alpha);

        final Animation handleAlphaAnim = AnimationUtils.loadAnimation(mContext
                        .getApplicationContext()
                        .getApplicationContext()
                , R.anim.optimieze_trigger_handle_alpha_animation);

        final Animation tipsAnimation = AnimationUtils.loadAnimation(mContext
                        .getApplicationContext()
                        .getApplicationContext()
                , R.anim.optimize_trigger_tips_translate);

        // Last stage: after the fade, the one-star, four-star and hand images are hidden.
        handleAlphaAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                oneImg.setVisibility(View.INVISIBLE);
                fourImg.setVisibility(View.INVISIBLE);
                handleImg.setVisibility(View.INVISIBLE);
            }
        });

        // Middle stage: the final image appears and fades out, while the three other images fade
        // together using one shared animation object.
        oneStarAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                finalImg.setVisibility(View.VISIBLE);
                finalImg.startAnimation(outAlphaAnim);

                oneImg.startAnimation(handleAlphaAnim);
                fourImg.startAnimation(handleAlphaAnim);
                handleImg.startAnimation(handleAlphaAnim);
            }
        });

        // The first stage ends by shaking the hand and scaling the one-star image.
        handAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                handleImg.startAnimation(handShakeAnim);
                oneImg.startAnimation(oneStarAnim);
            }
        });

        // Start of the chain: the hand slides in, using the mirrored animation for Arabic.
        if (handleImg != null) {
            handleImg.setVisibility(View.VISIBLE);
            handleImg.startAnimation(handAnimation);
        }
    }

    /**
     * Lets callers avoid restarting the sequence; this class never resets the flag.
     */
    public boolean isAnimationStarted() {
        return handAnimationStarted;
    }
}
