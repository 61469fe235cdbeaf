/*
 * Shows a single-card result page: a scene-specific header with a result icon and one or two text
 * views, followed by an ad card that fades in. onViewCreated reads the scene type from the style
 * extras and inflates that scene's header, which fills contentView, resultIcon, textLayout and,
 * for some scenes, secondaryTextLayout. loadContent creates the card hidden and reveals the header
 * through a scale-and-fade transition. When the transition ends, the icon fades out, the card
 * fades in and the texts slide into a title row, and show events are reported at that same point.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.resultcard.adbase.ADCardController;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.anim.AnimationListenerAdapter;
import com.duapps.scene.R;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneType;
import com.duapps.util.DebugLog;
import com.duapps.util.NetworkUtil;
import com.duapps.util.SceneReport;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerSingleResultFragment extends ResultPageFragment {
    View resultIcon; //带图标的view
    View textLayout; //结果页主文字
    View secondaryTextLayout; //结果页副文字
    RelativeLayout resultPage; //结果页控制的正文区域
    FrameLayout headContent; //结果页头部内容区域
    RelativeLayout adLayout; //广告的容器

    BaseCardView adCard; //广告卡片

    SceneType sceneType;
    Context mContext;
    View contentView;
    /**
     * Set in onResume; onStop measures the visible time from this value.
     */
    long startTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.ds_fragment_inner_single_page, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scene extra is required: an empty value throws, and a name that is not a SceneType
        // constant makes valueOf throw as well.
        String type = style.extras.getString("scene");
        if (TextUtils.isEmpty(type)) {
            throw new RuntimeException("scene type missing");
        }
        sceneType = SceneType.valueOf(type);
        resultPage = (RelativeLayout) view.findViewById(R.id.result_page);
        headContent = (FrameLayout) view.findViewById(R.id.result_page_head_content);
        adLayout = (RelativeLayout) view.findViewById(R.id.ad_layout);
        // Every later step needs the views this assigns, above all contentView for loadContent and
        // textLayout for playAnimation.
        inflateSceneLayout(sceneType);
    }

    @Override
    void loadContent() {
        // The controller is chosen by the entrance's result sid and asked for a SINGLE_FULL card.
        adCard = AdCardManager.getController(metaDataProvider.entranceType.getResultSid()).createCard(ADCardController.ADCardType.SINGLE_FULL, metaDataProvider.entranceType);

        adLayout.addView(adCard);
        // Stays hidden until fadeInAdCard, which runs only after the header transition and the
        // icon fade.
        adLayout.setVisibility(View.GONE);

        TransitionSet set = new TransitionSet();
        set.addTransition(new Scale(0.5f));
        set.addTransition(new Fade());
        set.setDuration(1000);
        // Ordering 0 runs the scale and the fade together over one second.
        set.setOrdering(0);
        set.addListener(new Transition.TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                DebugLog.debug("InnerFull", "onTransitinEnd");
                // After a 200 ms offset the icon fades out over 100 ms; only when that ends is the
                // icon hidden, the card faded in and the text motion started.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setStartOffset(200);
                alphaAnimation.setDuration(100);
                alphaAnimation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        resultIcon.setVisibility(View.INVISIBLE);
                        fadeInAdCard();
                        playAnimation();
                    }
                });
                resultIcon.startAnimation(alphaAnimation);
            }
        });
        // Called before contentView becomes visible, so the transition records both states and
        // animates the change.
        TransitionManager.beginDelayedTransition(resultPage, set);
        contentView.setVisibility(View.VISIBLE);
    }

    private void playAnimation() {
        // Show reports go first. A native card reports sh; an InnerSingleAdCardView reports guide
        // shown when it has no ad and sh otherwise.
        reportPageShow();
        if (adCard instanceof NativeAdCardView) {
            ((NativeAdCardView) adCard).reportAction("sh");
        } else if (adCard instanceof InnerSingleAdCardView) {
            if (((InnerSingleAdCardView) adCard).isAdMissing()) {
                ((InnerSingleAdCardView) adCard).reportEntrance();
            } else {
                ((InnerSingleAdCardView) adCard).reportAction("sh");
            }
        }
        DebugLog.debug("InnerFull", "begin playAnim");
        // Targets are pixels relative to resultPage: the first text goes to the left and top title
        // margins, and the second text sits after it with marginInternal between them.
        int targetLeftMargin = getResources().getDimensionPixelSize(R.dimen.inner_result_title_margin_left);
        int targetTopMargin = getResources().getDimensionPixelSize(R.dimen.inner_result_title_margin_top);
        int marginInternal = getResources().getDimensionPixelSize(R.dimen.inner_result_title_margin);
        int locationOneX = targetLeftMargin;
        int locationOneY = targetTopMargin;
        int locationTwoX = 0;
        int locationTwoY = 0;
        int[] location1 = new int[2];
        int[] location2 = new int[2];
        int[] pageLocation = new int[2];
        // Screen width, used only in the CPU case to decide whether both texts fit on one row.
        int width = ((WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        textLayout.getLocationOnScreen(location1);
        resultPage.getLocationOnScreen(pageLocation);
        if (secondaryTextLayout != null) {
            secondaryTextLayout.getLocationOnScreen(location2);
            // The second text starts right of the first: a first width of 200, a left margin of 24
            // and a gap of 16 give x 240.
            locationTwoX = textLayout.getWidth() + locationOneX + marginInternal;

            if (SceneType.BG_MEM_OVERLOAD == sceneType) { //mem treat as special
                // The second text's bottom ends a quarter of its own height below the first text's
                // bottom. For example, top 20, first height 60 and second height 40 give 20+60-50
                // = 30.
                locationTwoY = textLayout.getHeight() + locationOneY - secondaryTextLayout.getHeight() * 5 / 4;
                locationOneY = targetTopMargin;
            } else if (SceneType.CPU_COOLER == sceneType) {
                // The roles swap here: the first text is aligned against the second, which stays
                // on the top margin.
                locationOneY = secondaryTextLayout.getHeight() + locationOneY - textLayout.getHeight() * 5 / 4;
                locationTwoY = targetTopMargin;
                // Example: second text 300 wide, first text 400, gap 16 and margins of 24 give 764
                // on a 720 screen. That does not fit, so the second text moves to x = 720-16-300 =
                // 404.
                if ((secondaryTextLayout.getWidth() + textLayout.getWidth() + marginInternal + targetLeftMargin * 2) > width) {
                    // 一行放不下时，副文字改为靠右放置
                    locationTwoX = width - marginInternal - secondaryTextLayout.getWidth();
                }
            } else if (SceneType.NET_FREQUEN == sceneType) {
                // Both texts move down by the first text's height, keeping them on one row.
                locationTwoY = locationOneY + textLayout.getHeight();
                locationOneY = locationOneY + textLayout.getHeight();
            } else {
                locationTwoY = targetTopMargin;
            }
            // target - current, both within the page: e.g. target x 48 at page x 300 gives -252.
            locationTwoX = (location2[0] - pageLocation[0] - locationTwoX) * (-1);
            locationTwoY = (location2[1] - pageLocation[1] - locationTwoY) * (-1);
        } else {
            if (SceneType.CPU_COOLER == sceneType) {
                // A CPU scene with no second text (cool count 0 or -1) pushes the first text down
                // by its own height.
                locationOneY += textLayout.getHeight();
            }
        }
        // Converted into translation deltas the same way as the second text above.
        locationOneX = (location1[0] - pageLocation[0] - locationOneX) * (-1);
        locationOneY = (location1[1] - pageLocation[1] - locationOneY) * (-1);
        //animate location 1

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // ViewGroupOverlay.add removes each view from its parent and draws it above
            // resultPage's content, so the translations below are not laid out again. Older
            // releases use the library helper at the screen positions measured earlier.
            android.view.ViewGroupOverlay overlay = resultPage.getOverlay();
            overlay.add(textLayout);

            if (secondaryTextLayout != null)
                overlay.add(secondaryTextLayout);
        } else {
            com.transitionseverywhere.utils.ViewGroupOverlayUtils.addOverlay(resultPage, textLayout, location1[0], location1[1]);
            if (secondaryTextLayout != null) {
                com.transitionseverywhere.utils.ViewGroupOverlayUtils.addOverlay(resultPage, secondaryTextLayout, location2[0], location2[1]);
            }
        }

        textLayout.animate().translationX(locationOneX)
                .translationY(locationOneY)

                .setDuration(400).start();
        //animate location 2
        if (secondaryTextLayout != null) {
            // The second text starts 50 ms after the first; both moves last 400 ms.
            secondaryTextLayout.animate().translationX(locationTwoX)
                    .translationY(locationTwoY)
                    .setDuration(400).setStartDelay(50).start();
        }
    }

    private void fadeInAdCard() {
        adLayout.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1500);
        // The alpha fade lasts 1.5 s, while the card's own entrance animation is given 1000.
        adCard.startAnimation(alphaAnimation);
        adCard.startEntranceAnimation(1000);
    }

    private void inflateSceneLayout(SceneType sceneType) {
        Bundle bundle = style.extras;
        // Reset so that scenes without a second text, and CPU results that drop it, take the
        // single-text path in playAnimation.
        secondaryTextLayout = null;

        if (SceneType.BATTERY_LOW == sceneType) { //电池优化
            View battery = LayoutInflater.from(mContext).inflate(R.layout.ds_scene_battery_layout, headContent);
            contentView = battery.findViewById(R.id.battery_extend_content);
            resultIcon = battery.findViewById(R.id.battery_result_icon);
            textLayout = battery.findViewById(R.id.battery_common_text_layout);
            TextView extendCount = (TextView) battery.findViewById(R.id.extend_count);
            // Integer division: an extend_time of 150 shows 2.
            String extendTime = bundle.getInt("extend_time") / 60 + "";
            extendCount.setText(extendTime);
        } else if (SceneType.BATTERY_SHARPDEC == sceneType ||
                SceneType.BG_CPU_OVERLOAD == sceneType) {
            View apps = LayoutInflater.from(mContext).inflate(R.layout.ds_scene_apps_close_layout, headContent);
            contentView = apps.findViewById(R.id.apps_close_content);
            resultIcon = apps.findViewById(R.id.apps_close_result_icon);
            textLayout = apps.findViewById(R.id.apps_close_common_text_layout);
            TextView appsCount = (TextView) apps.findViewById(R.id.apps_count);
            String sappsCount = bundle.getInt("apps_count") + "";
            appsCount.setText(sappsCount);

        } else if (SceneType.NET_FREQUEN == sceneType) { //net problem
            View problemFix = LayoutInflater.from(mContext).inflate(R.layout.ds_scene_problem_fixed_layout, headContent);
            contentView = problemFix.findViewById(R.id.problem_fix_content);
            resultIcon = problemFix.findViewById(R.id.problem_result_icon);
            textLayout = problemFix.findViewById(R.id.problem_text);
            secondaryTextLayout = problemFix.findViewById(R.id.fixed_text);

        } else if (SceneType.BG_MEM_OVERLOAD == sceneType) { //mem clean
            View memClean = LayoutInflater.from(mContext).inflate(R.layout.ds_scene_mem_clean_layout, headContent);
            contentView = memClean.findViewById(R.id.mem_clean_content);
            resultIcon = memClean.findViewById(R.id.mem_result_icon);
            textLayout = memClean.findViewById(R.id.mem_common_size);
            secondaryTextLayout = memClean.findViewById(R.id.mem_common_content);
            TextView memCount = (TextView) memClean.findViewById(R.id.mem_count);
            String smemCount = bundle.getLong("mem_count") + "";
            memCount.setText(smemCount);

        } else if (SceneType.CPU_COOLER == sceneType) { //cpu cooler
            View cpuCool = LayoutInflater.from(mContext).inflate(R.layout.ds_scene_cpu_cool_layout, headContent);
            contentView = cpuCool.findViewById(R.id.cpu_cool_content);
            resultIcon = cpuCool.findViewById(R.id.cool_result_icon);
            textLayout = cpuCool.findViewById(R.id.cpu_temper_text);
            secondaryTextLayout = cpuCool.findViewById(R.id.cpu_drop_text);
            TextView dropCount = (TextView) cpuCool.findViewById(R.id.dropd_count);
            int coolCount = bundle.getInt("cool_count");
            String scoolCount = bundle.getInt("cool_count") + "";
            dropCount.setText(scoolCount);
            // A cool count of 0 or -1 swaps in a fixed message and removes the second text
            // entirely.
            if (coolCount == 0) {
                ((TextView) textLayout).setText(R.string.cpu_cooling_result_card_msg);
                secondaryTextLayout.setVisibility(View.GONE);
                secondaryTextLayout = null;
            } else if (coolCount == -1) {
                ((TextView) textLayout).setText(R.string.no_process_optimized_result_msg);
                secondaryTextLayout.setVisibility(View.GONE);
                secondaryTextLayout = null;
            }
        }
    }

    private void reportPageShow() {
        try {
            JSONObject data = new JSONObject();
            // Sends the network type and scene name; a JSON error is only logged.
            data.put("net", NetworkUtil.getNetworkType(SceneContextProvider.getContext()));
            data.put("scene", metaDataProvider.sceneName);
            SceneReport.getInstance(SceneContextProvider.getContext()).reportEvent("ds_full_rpage_show", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    String getName() {
        return "single card";
    }

    @Override
    boolean hasContent() {
        // Always false, so onStop in this fragment never sends the time report.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        long time = System.currentTimeMillis() - startTime;
        if (hasContent()) {
            try {
                JSONObject data = new JSONObject();
                data.put("time", time);
                SceneReport.getInstance(getActivity().getApplicationContext()).reportEvent("ds_rpage_time", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
