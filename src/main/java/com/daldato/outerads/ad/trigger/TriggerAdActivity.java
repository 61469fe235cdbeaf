/*
 * Runs a full-screen ad flow: on creation it starts loading a trigger ad while a robot-and-clouds
 * animation plays, then swaps the loading area for an ad card once an ad is cached and at least
 * one second has passed. The one-second handler post, the ad listener and the animator set's end
 * callback share passedOneSecond, loadType and adCardView to decide which of them shows the card.
 * If the animation ends with no card, the button under it becomes a retry button that reloads with
 * the same loader. After a card scales in, a refresh button starts a whole new load; show, click
 * and close events go to AdStats.
 */
package com.daldato.outerads.ad.trigger;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.daldato.outerads.AdConfigManager;
import com.daldato.outerads.AdConstants;
import com.daldato.outerads.AdStats;
import com.daldato.outerads.R;
import com.daldato.outerads.ad.base.ADCardController;
import com.daldato.outerads.ad.base.CardViewFactory;
import com.daldato.outerads.ad.view.BaseCardView;
import com.duapps.resultcard.adbase.CardClickListener;
import com.duapps.ad.view.CommonRippleTextView;
import com.duapps.ad.AdError2;
import com.duapps.ad.AdListener;
import com.duapps.ad.AdLoader;
import com.duapps.ad.base.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a trigger ad card behind a loading animation, with retry and refresh
 * buttons.
 */
public class TriggerAdActivity extends Activity {

    /**
     * Bound to the looper of the constructing thread, which for an Activity is the main thread, so
     * the delayed one-second check runs on the UI thread and may touch views; each exit path
     * clears it so that check does not fire after closing.
     */
    private Handler loadingHandler = new Handler(Looper.myLooper());

    /**
     * Set by the one-second post in loadAd and reset by each loadAd; the retry button does not
     * reset it, so after a retry an ad that arrives while the animation runs is shown at once.
     */
    private boolean passedOneSecond;
    // 0: first load, 1: retry, 2: refresh
    private int loadType;

    /**
     * Replaced with a new loader by each loadAd; retry reuses the current one.
     */
    private AdLoader adLoader;
    /**
     * Null until showAdCard runs; the animation-end callback reads null as a failed load and turns
     * on the retry button.
     */
    private BaseCardView adCardView;
    /**
     * Built once in setupAnimations and restarted for every load and retry.
     */
    private AnimatorSet animatorSet;

    private float robotX;
    private float cloudOffsetX;

    private ImageView refreshButton, closeButton;
    private ImageView robotView;
    private ImageView cloudView1, cloudView2;
    private ViewGroup loadingArea;
    private CommonRippleTextView retryButton;
    private ViewGroup mContainer;
    private ViewGroup rootView;

    /**
     * Null when the config manager returns no style, in which case default color and dimension
     * resources are used.
     */
    private TriggerButtonStyle buttonStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The refresh and retry handlers change this before reloading, so the show and click stats
        // can tell the three kinds of load apart.
        loadType = 0;
        setContentView(R.layout.ad_trigger_activity);

        passedOneSecond = false;

        initViews();

        // Must run before loadAd, which starts animatorSet and reads it in the ad listener.
        setupAnimations();

        loadAd();
    }

    private void initViews() {
        rootView = (ViewGroup) findViewById(R.id.root);
        mContainer = (ViewGroup) findViewById(R.id.container);

        loadingArea = (ViewGroup) findViewById(R.id.trigger_loading_area);
        retryButton = (CommonRippleTextView) findViewById(R.id.trigger_retry_btn);
        robotView = (ImageView) findViewById(R.id.trigger_robot);
        cloudView1 = (ImageView) findViewById(R.id.trigger_cloud1);
        cloudView2 = (ImageView) findViewById(R.id.trigger_cloud2);
        refreshButton = (ImageView) findViewById(R.id.ad_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdStats.reportEvent(TriggerAdActivity.this, "taac",
                        "tarc2", 1);
                // Refresh goes through loadAd, so it gets a new loader, a new one-second wait and
                // a cleared container.
                loadType = 2;
                loadAd();
            }
        });

        closeButton = (ImageView) findViewById(R.id.trigger_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdStats.reportEvent(TriggerAdActivity.this, "taac",
                        "tacc", 1);
                // Drops the pending one-second check so it cannot show a card in a finishing
                // activity.
                loadingHandler.removeCallbacksAndMessages(null);
                finish();
            }
        });
    }

    private void setupAnimations() {
        // Read once; the animation callbacks use it on every start and end.
        buttonStyle = AdConfigManager.getInstance().getTriggerButtonStyle();

        int loadingAreaWidth = getResources().getDimensionPixelOffset(
                R.dimen.trigger_loading_area_width);

        // The bitmaps are decoded only to read their pixel widths for the animation ranges.
        int robotWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.trigger_robot).getWidth();

        final int cloudWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.trigger_cloud).getWidth();

        // Robot slides from the center of the loading area off the left edge; the start is
        // integer-divided, e.g. area 300 and robot 60 give (300-60)/2 = 120 px, moving to -60 px
        // in 1.2 s.
        ValueAnimator fa1 = ValueAnimator.ofFloat(
                (loadingAreaWidth - robotWidth) / 2, -robotWidth);
        fa1.setDuration(1200);
        fa1.setInterpolator(new LinearInterpolator());
        fa1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                robotX = (Float) animation.getAnimatedValue();
                robotView.setTranslationX(robotX);
            }
        });

        // Robot then re-enters from beyond the right edge and crosses to off the left, 2.4 s per
        // pass; repeat count 1 gives two passes, 4.8 s in total.
        ValueAnimator fa2 = ValueAnimator.ofFloat(loadingAreaWidth + robotWidth,
                -robotWidth);
        fa2.setDuration(2400);
        fa2.setRepeatCount(1);
        fa2.setInterpolator(new LinearInterpolator());
        fa2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                robotX = (Float) animation.getAnimatedValue();
                robotView.setTranslationX(robotX);
            }
        });

        // Cloud offset runs from 0 to one cloud width plus a 10 px gap over 6 s.
        ValueAnimator fa3 = ValueAnimator.ofFloat(0, cloudWidth + 10);
        fa3.setDuration(6 * 1000);
        fa2.setInterpolator(new LinearInterpolator());
        fa3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                cloudOffsetX = (Float) animation.getAnimatedValue();
                cloudView1.setTranslationX(cloudOffsetX);
                // The second cloud trails the first by exactly width plus gap: with a 100 px cloud
                // the first moves 0 to 110 while the second moves -110 to 0, ending where the
                // first began.
                cloudView2.setTranslationX(cloudOffsetX - cloudWidth - 10);
            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {

                AdLog.e("TriggerAdActivity", "onAnimationEnd isFinishing : "
                        + isFinishing());
                // end() in the show paths also lands here; they call showAdCard first, so
                // adCardView is set and this failure branch is skipped.
                if (!isFinishing()) {
                    if (adCardView == null) {
                        retryButton.setClickable(true);
                        retryButton.enableRipple();
                        AdStats
                                .reportEvent(TriggerAdActivity.this,
                                        "taac",
                                        "tars", 1);
                        // A fresh drawable replaces the grey loading background set in
                        // onAnimationStart.
                        GradientDrawable retryBgDrawable = new GradientDrawable();
                        if (buttonStyle != null) {
                            // Style values are resource ids, resolved here as color and dimension
                            // resources.
                            retryButton.setRippleColor(getResources().getColor(
                                    buttonStyle.getBackgroundColor()));
                            retryBgDrawable.setColor(getResources().getColor(
                                    buttonStyle.getBackgroundColor()));
                            retryBgDrawable.setCornerRadius(getResources()
                                    .getDimensionPixelOffset(
                                            buttonStyle.getCornerRadius()));
                            retryButton.setTextColor(getResources().getColor(
                                    buttonStyle.getTextColor()));
                        } else {
                            retryButton
                                    .setRippleColor(getResources().getColor(
                                            R.color.ad_trigger_btn_color_default));
                            retryBgDrawable
                                    .setColor(getResources().getColor(
                                            R.color.ad_trigger_btn_color_default));
                            retryBgDrawable.setCornerRadius(getResources()
                                    .getDimensionPixelOffset(
                                            R.dimen.trigger_btn_radius_default));
                            retryButton
                                    .setTextColor(getResources().getColor(
                                            R.color.ad_trigger_btn_text_color_default));
                        }
                        retryButton.setText(getResources().getString(
                                R.string.trigger_btn_failed_text));
                        retryButton
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        AdStats
                                                .reportEvent(TriggerAdActivity.this,
                                                        "taac",
                                                        "tarc1",
                                                        1);
                                        // Retry reuses the existing loader without calling loadAd,
                                        // so no new one-second post is made and passedOneSecond
                                        // keeps its earlier value; the loading area is still in
                                        // the container.
                                        loadType = 1;
                                        animatorSet.start();
                                        adLoader.load();
                                    }
                                });
                        // setBackground exists from API 16; older devices take the deprecated
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            retryButton
                                    .setBackgroundDrawable(retryBgDrawable);
                        } else {
                            retryButton.setBackground(retryBgDrawable);
                        }
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

                AdLog.e("TriggerAdActivity", "onAnimationStart");
                // While loading, the button is an inactive label with the shared grey background,
                // loading text and white text, whatever the style; only the corner radius follows
                // the style.
                retryButton.setClickable(false);
                retryButton.disableRipple();
                GradientDrawable loadingBgDrawable = new GradientDrawable();
                loadingBgDrawable.setColor(getResources().getColor(
                        R.color.ad_trigger_btn_default_color));
                if (buttonStyle != null) {
                    loadingBgDrawable.setCornerRadius(getResources()
                            .getDimensionPixelOffset(
                                    buttonStyle.getCornerRadius()));
                } else {
                    loadingBgDrawable.setCornerRadius(getResources()
                            .getDimensionPixelOffset(
                                    R.dimen.trigger_btn_radius_default));
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    retryButton.setBackgroundDrawable(loadingBgDrawable);
                } else {
                    retryButton.setBackground(loadingBgDrawable);
                }

                retryButton.setText(getResources().getString(
                        R.string.trigger_btn_loading_text));

                retryButton.setTextColor(Color.parseColor("#FFFFFF"));
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Clouds start with the first robot pass and the second robot animation follows it; 1.2 s
        // plus 4.8 s matches the clouds' 6 s, so the set ends after about 6 s.
        animatorSet.play(fa1).before(fa2).with(fa3);
    }

    private void loadAd() {
        // Resets the screen to the loading state: the container holds only the loading area, no
        // card, and refresh stays hidden until a new card has scaled in.
        rootView.setOnClickListener(null);
        mContainer.removeAllViews();
        adCardView = null;
        mContainer.addView(loadingArea);
        refreshButton.setVisibility(View.GONE);

        // Cancels a one-second check left from an earlier load so it cannot fire early against the
        // new loader.
        loadingHandler.removeCallbacksAndMessages(null);
        passedOneSecond = false;
        adLoader = new AdLoader(getApplicationContext(), AdConstants.TRIGGER_PID);
        adLoader.setListener(new AdListener() {

            @Override
            public void onClick(AdLoader adLoader) {

            }

            @Override
            public void onAdLoaded(AdLoader adLoader) {

                AdLog.e("TriggerAdActivity", "mPassedOneSec : " + passedOneSecond
                        + ", mSet.isRunning(): " + animatorSet.isRunning()
                        + ", isFinishing() : " + isFinishing());
                // Before the first second passes the ad is left in the cache for the one-second
                // post to show. Afterwards a running animation is cut short for it; once the
                // animation has ended, only a refresh load shows the late ad.
                if (passedOneSecond) {
                    if (!isFinishing()) {
                        if (animatorSet.isRunning()) {
                            showAdCard();
                            // Card first, then end(), so the end callback finds adCardView set and
                            // does not show the retry button.
                            animatorSet.end();
                        } else {
                            if (loadType == 2) {
                                showAdCard();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(AdLoader adLoader, AdError2 error) {
                // Only reported; the failure itself shows up when the animation ends with no card.
                AdStats.reportEvent(TriggerAdActivity.this, "taac",
                        "tale_"
                                + error.getErrorCode(), 1);
            }
        });
        adLoader.load();
        loadingHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                AdLog.e("TriggerAdActivity",
                        "mLoadingHandler.postDelayed run");
                passedOneSecond = true;
                // Shows ads that loaded within the first second, which onAdLoaded left in the
                // cache.
                if (adLoader.getCachedAd() != null) {
                    showAdCard();
                    animatorSet.end();
                }
            }
        }, 1000);

        // Starting the set runs onAnimationStart, which switches the button to its loading look.
        animatorSet.start();
    }

    private void showAdCard() {
        // Removes the loading area too, leaving the card as the only child.
        mContainer.removeAllViews();
        adCardView = CardViewFactory.createAdCard(getApplicationContext(),
                ADCardController.ADCardType.TRIGGER, adLoader.getCachedAd());
        mContainer.addView(adCardView);
        adCardView.showCard();

        // statistics: tick of ad show
        JSONObject object = new JSONObject();
        // A JSON error only drops this stat; the card still shows.
        try {
            object.put("tass",
                    adCardView.getSourceType());
            object.put("tast", loadType);
            AdStats.reportJson(getApplicationContext(), "tas",
                    object);
        } catch (JSONException e) {
        }
        // end statistics

        adCardView.setDXClickListener(new CardClickListener() {

            // Clicking the card reports its source and the load type, then closes the activity.
            @Override
            public void onCardClick() {

                // statistics: tick of ad click
                JSONObject object = new JSONObject();
                try {
                    // The source is read from the loader's cached ad, not from the card view.
                    object.put("tacs",
                            adLoader.getCachedAd().getSourceType());
                    object.put("tact", loadType);
                    AdStats.reportJson(getApplicationContext(),
                            "tac", object);
                } catch (JSONException e) {
                }

                // end statistics
                finish();
            }
        });
        animateCardIn();
    }

    private void animateCardIn() {
        // Scales the whole container from 0 to full size around its center over 750 ms; fill-after
        // keeps it at full size afterwards.
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(750);
        sa.setFillEnabled(true);
        sa.setFillAfter(true);
        sa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Refresh appears only once the card is fully in, so a refresh cannot start during
                // the entry animation.
                refreshButton.setVisibility(View.VISIBLE);
            }
        });
        mContainer.startAnimation(sa);
    }

    @Override
    protected void onDestroy() {

        AdLog.e("TriggerAdActivity", "onDestroy");
        loadingHandler.removeCallbacksAndMessages(null);
        // A close with no visible card is counted as a failed show.
        if (adCardView == null || adCardView.getVisibility() != View.VISIBLE) {
            AdStats.reportEvent(this, "taac",
                    "tasf1", 1);
        }
        adLoader.destroy();
        // Ending the set still runs its end callback, which skips the retry setup when
        // isFinishing() is true.
        if (animatorSet.isRunning()) {
            animatorSet.end();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        AdLog.e("TriggerAdActivity", "onBackPressed");
        // Stops the pending one-second check before the default back handling finishes the
        // activity.
        loadingHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

}
