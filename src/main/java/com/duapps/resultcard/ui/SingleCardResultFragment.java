/*
 * Shows the single-card result page: showContent styles the layout bound in onViewCreated,
 * attaches an ad card built by the controller for the entrance type, and runs the head and ad
 * entrance animations. Two seconds after the ad animation ends, a weakly held task calls
 * checkAdUnlock. That method uses a stored owner string to alternate between the auto-kill
 * reminder and the caller ID recommendation. onResume starts a timer that onStop reports as live
 * time, but only while the card is shown.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.duapps.adunlock.AdUnlockManager;
import com.duapps.adunlock.LockedFeature;
import com.duapps.resultcard.anim.AnimationListenerAdapter;
import com.duapps.resultcard.adbase.ADCardController;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.scene.R;
import com.duapps.scene.SceneConfigManager;
import com.duapps.scene.SceneOwnerPrefs;
import com.duapps.util.NetworkUtil;
import com.duapps.util.ProcessUtil;
import com.duapps.util.SceneReport;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果单卡片页
 *
 */
public class SingleCardResultFragment extends BaseResultFragment {
    /**
     * Assigned in onViewCreated. showContent, checkAdUnlock, isCardShown, onResume and onStop all
     * dereference it, so they assume the view has already been created.
     */
    private SingleCardResultPageLayout cardPage;
    /**
     * Reset on every onResume, so onStop measures only the latest visible stretch, not the
     * fragment's whole life.
     */
    private long startTimeMillis;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ds_fragment_single_result_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardPage = (SingleCardResultPageLayout) view.findViewById(R.id.result_page);
        cardPage.setEntranceType(metaDataProvider.entranceType);
    }

    @Override
    void showContent() {
        // INVISIBLE rather than GONE keeps the ad area in the layout while the card is attached.
        // It is made visible just before its entrance animation starts.
        cardPage.adLayout.setVisibility(View.INVISIBLE);
        cardPage.setVisibility(View.VISIBLE);

        cardPage.applyStyle(style);
        // The controller is chosen by the entrance type's result sid. The runtime class of the
        // returned card decides which show report, if any, is sent at the end of this method.
        BaseCardView cardView = AdCardManager.getController(metaDataProvider.entranceType.getResultSid()).createCard(ADCardController.ADCardType.NEWRESULTCARD, metaDataProvider.entranceType);
        cardPage.attachAdView(cardView);
        final Activity activity = getActivity();

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.new_result_page_head_icon_in);
        Animation animText = AnimationUtils.loadAnimation(activity, R.anim.new_result_page_head_text_in);
        anim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
            }
        });
        cardPage.resultIcon.setVisibility(View.VISIBLE);
        cardPage.commonTextLayout.setVisibility(View.VISIBLE);
        cardPage.resultIcon.startAnimation(anim);
        cardPage.commonTextLayout.startAnimation(animText);

        Animation adAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.new_result_page_ad_in);
        adAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The check is posted on the page view. The task holds the fragment only weakly,
                // so a pending post does not keep a closed fragment reachable for those 2000 ms.
                cardPage.postDelayed(new DelayedCheckTask(SingleCardResultFragment.this), 2000);
            }
        });
        cardPage.adLayout.setVisibility(View.VISIBLE);

        cardPage.adLayout.startAnimation(adAnim);
        showExtraCards();

        // Only GuideCard and NativeAdCard send the "sh" report. A card of any other type is
        // attached and animated but reported nowhere here.
        if (cardView instanceof GuideCard) {
            ((GuideCard) cardView).report("sh");
        } else if (cardView instanceof NativeAdCard) {
            ((NativeAdCard) cardView).report("sh");
        }
    }

    /**
     * Static nested class, so it carries no implicit reference to the fragment beyond the weak
     * one.
     */
    private static class DelayedCheckTask implements Runnable {
        private WeakReference<SingleCardResultFragment> pageRef;

        public DelayedCheckTask(SingleCardResultFragment fragment) {
            this.pageRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            SingleCardResultFragment fragment = pageRef.get();
            if (fragment != null) {
                Activity activity = fragment.getActivity();
                // Skips the check when the fragment was collected, is detached (getActivity
                // returns null) or its activity is finishing. checkAdUnlock reads preferences and
                // configs through getActivity.
                if (activity != null && !activity.isFinishing()) {
                    fragment.checkAdUnlock();
                }
            }
        }
    }

    /**
     * Alternates two prompts through the stored owner. For example, with owner "adunlock" and both
     * prompts available, the auto-kill reminder is shown and the owner becomes "recommd". On the
     * next check caller ID wins and the owner goes back to "adunlock". If the preferred prompt is
     * unavailable, the other is tried. Any other owner value, or neither prompt available, shows
     * nothing and leaves the owner unchanged.
     */
    private void checkAdUnlock() {
        boolean showAutoKillAppReminder = AdUnlockManager.canShowAd(getActivity(), metaDataProvider.entranceType, true);
        boolean showCallerId = isCallerIdRecommended(getActivity());

        String owner = SceneOwnerPrefs.getOwner(getActivity());
        if ("adunlock".equals(owner)) {
            if (showAutoKillAppReminder) {
                cardPage.showAdUnlockAnimation(showAutoKillAppReminder, LockedFeature.AUTO_KILL_APP);
                SceneOwnerPrefs.setOwner(getActivity(), "recommd");
            } else if (showCallerId) {
                cardPage.animateToRenrelix();
                SceneOwnerPrefs.setOwner(getActivity(), "adunlock");
            }
        } else if ("recommd".equals(owner)) {
            if (showCallerId) {
                cardPage.animateToRenrelix();
                SceneOwnerPrefs.setOwner(getActivity(), "adunlock");
            } else if (showAutoKillAppReminder) {
                cardPage.showAdUnlockAnimation(showAutoKillAppReminder, LockedFeature.AUTO_KILL_APP);
                SceneOwnerPrefs.setOwner(getActivity(), "recommd");
            }
        }
    }

    /**
     * True only when the config flag is on, a fixed package is not installed and a network is
     * available. The && chain stops at the first false, so later checks are skipped.
     */
    private boolean isCallerIdRecommended(Context context) {
        return SceneConfigManager.getConfig(context).callerIdEnabled
                && !ProcessUtil.isPackageInstalled(context, "com.whosthat.callerid")
                && NetworkUtil.isNetworkAvailable(context);
    }

    @Override
    String getName() {
        return "single card";
    }

    @Override
    boolean isCardShown() {
        // View.isShown is true only when the page and all its ancestors are visible and attached
        // to a window.
        return cardPage.isShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimeMillis = System.currentTimeMillis();
        // Re-applies the unlocked state each time the fragment returns, so a feature unlocked
        // while away shows as unlocked.
        if (cardPage.adUnlocked) {
            cardPage.setAdUnlockStatus(LockedFeature.AUTO_KILL_APP);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Elapsed milliseconds since the last onResume. The event is sent only when the card is
        // shown, and a JSON error is just printed.
        long liveTime = System.currentTimeMillis() - startTimeMillis;
        if (isCardShown()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("time", liveTime);
                SceneReport.getInstance(getActivity().getApplicationContext()).reportEvent("ds_rpage_time", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
