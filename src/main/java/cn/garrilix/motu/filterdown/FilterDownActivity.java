/*
 * Runs a filter "download" page whose progress bar is driven by time alone: it fills from 0 to
 * 100% over eight seconds, then fades the progress out and slides a download button into place.
 * While the bar runs, an ad load is started, and the AdListener callbacks either place the ad card
 * or log the failure. An ad that arrives in the first two seconds is held back until the bar
 * reaches two seconds. An ad that arrives after the bar has finished is never shown. Back presses
 * are ignored, so the page closes only through the close button, the download button or a load
 * that returns no cached ad, and each step is reported to Analytics.
 */
package cn.garrilix.motu.filterdown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.gpucamera.ActivityGPUCamera;
import cn.garrilix.lib.CameraUtils;
import cn.garrilix.motu.ad.filterdown.FilterDownAdController;
import cn.garrilix.motu.ad.filterdown.FilterDownAdView;
import cn.garrilix.motu.ad.mainbanner.BaseCardView;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.utils.Logger;

import com.duapps.ad.AdError2;
import com.duapps.ad.AdListener;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.AdLoader;
import com.photo.beautycamera.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滤镜下载页面
 */
public class FilterDownActivity extends Activity implements View.OnClickListener, AdListener {

    private RelativeLayout progressContent;
    private ProgressBar progressBar;
    private TextView loadingText;
    private TextView downloadButton;
    private ValueAnimator progressAnimator;
    private LinearLayout adContainerView; // 广告view的容器
    private LinearLayout adContainer;
    private ImageView adBackground;

    /**
     * Distance in pixels that the ad background slides left once an ad is shown.
     */
    private int adContentWidth; // 广告的宽度
    /**
     * Top margin that the download button animates toward from its layout margin.
     */
    private int downloadBtMarginTop; // 下载按钮margin top

    /**
     * Set to true only when the progress animation ends while the page is still open, and reported
     * with the close click.
     */
    private boolean downloaded = false;

    /**
     * Value of the intent's "from" extra read in onCreate, used for analytics and as the index
     * passed to markFilterDownloaded.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_down_activity);
        // With no extra the value is 0, so reportFrom then reports the first code.
        from = getIntent().getIntExtra("from", 0);
        reportFrom(from);
        initViews();

        // 加载广告
        FilterDownAdController.getInstance().loadAd(this);

        JSONObject jsonObject = new JSONObject();
        try {
            // This "from" is the selected index plus one, so index 0 is reported as 1, and it is
            // separate from the intent value.
            jsonObject.put("from", FilterDownManager.getInstance().getSelectedIndex() + 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(this).reportEvent("filter_dl_page_show", jsonObject);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new value is only reported and the field is not updated, so the download button
        // still marks the index read in onCreate.
        int from = intent.getIntExtra("from", 0);
        reportFrom(from);
        super.onNewIntent(intent);
    }

    /**
     * Maps values 0 to 4 onto five codes; any other value sets no code and reports nothing.
     */
    private void reportFrom(int from) {
        String codes = null;
        switch (from) {
            case 0:
                codes = "f_one_nc";
                break;
            case 1:
                codes = "f_two_nc";
                break;
            case 2:
                codes = "f_three_nc";
                break;
            case 3:
                codes = "f_four_nc";
                break;
            case 4:
                codes = "f_five_nc";
                break;
        }
        if (codes != null) {
            Analytics.getInstance(PhotoWonderApplication.getInstance()).reportValue("n_c", codes);
        }
    }

    private void initViews() {

        adContentWidth = getResources().getDimensionPixelSize(R.dimen.ad_content_width);
        downloadBtMarginTop = getResources().getDimensionPixelSize(R.dimen.filter_download_bt_margintop);

        adContainerView = (LinearLayout) findViewById(R.id.ad_container_adview);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        progressContent = (RelativeLayout) findViewById(R.id.progress_content);
        findViewById(R.id.close_button).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        loadingText = (TextView) findViewById(R.id.loading_process);
        downloadButton = (TextView) findViewById(R.id.bt_filter_download);
        downloadButton.setOnClickListener(this);
        adBackground = (ImageView) findViewById(R.id.ad_background_default);

        // The animation's listeners write to the views, so it is started only after every view
        // above is bound.
        startProgressAnimation();
    }

    private void startProgressAnimation() {
        // Counts from 0 to 100 linearly over 8000 ms, one percent every 80 ms, so at 2000 ms the
        // label reads 25%.
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(8000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) progressAnimator.getAnimatedValue();
                loadingText.setText(progress + "%");
                progressBar.setProgress(progress);
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If the page was closed before the bar filled, the button is not shown and
                // downloaded stays false.
                if (!isFinishing()) {
                    downloaded = true;
                    showDownloadButton();
                }
            }
        });
        progressAnimator.start();
    }

    private void showDownloadButton() {
        // The cast requires the button to sit directly in a RelativeLayout.
        final RelativeLayout.LayoutParams downloadButtonLp = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
        final int startTopMargin = downloadButtonLp.topMargin;
        // With a start margin of 300 and a target of 100, the offset is 200, so at fraction 0.5
        // the margin is 300 - 100 = 200 and at 1 it is 100.
        final int offset = startTopMargin - downloadBtMarginTop;

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = animator.getAnimatedFraction();
                downloadButton.setAlpha(currentValue);
                // The button fades in while the progress block fades out by the same fraction.
                progressContent.setAlpha(1f - currentValue);
                downloadButtonLp.topMargin = startTopMargin - (int) (currentValue * offset);
                downloadButton.setLayoutParams(downloadButtonLp);
            }
        });
        // The fade begins 500 ms after the bar ends and lasts 500 ms, so the button is fully shown
        // one second after 100% is reached.
        animator.setStartDelay(500);
        animator.start();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "show");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The "show" event is logged when the animation is scheduled, not when it finishes.
        Analytics.getInstance(this).reportEvent("filter_dl_btn", jsonObject);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.close_button) {
            // finish() only queues closing the page, so the analytics below still run.
            finish();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("downloaded", downloaded);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(this).reportEvent("filter_dl_close_click", jsonObject);
        } else if (view.getId() == R.id.bt_filter_download) {
            FilterDownManager.getInstance().markFilterDownloaded(from);
            // The camera opens only when all three checks hold: the config string equals "true" in
            // any case, the SDK is at least FROYO, and the camera level is 2.
            if (getString(R.string.conf_is_open_filter_camera).equalsIgnoreCase("true")
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                    && CameraUtils.getCameraLevel() == 2) {
                ActivityGPUCamera.launch(this, 2);
                // The red-point flag is set only when the camera was launched.
                FilterDownConfig.setCameraRedpointShow(true);
            }
            finish();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "click");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(this).reportEvent("filter_dl_btn", jsonObject);
        }
    }

    @Override
    public void onBackPressed() {
        // 不允许返回
    }

    @Override
    public void onError(AdLoader adLoader, AdError2 adError) {
        // A failed load is logged and reported, but the page stays open and the progress bar keeps
        // running.
        Logger.e("FilterDownActivity", "广告拉取失败");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error_code", "error3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(this).reportEvent("filter_ad_error", jsonObject);
    }

    @Override
    public void onAdLoaded(AdLoader adLoader) {
        AdInfo adInfo = adLoader.getCachedAd();
        // An empty cache is reported with the same error code as a failed load, and the page is
        // then closed.
        if (adInfo == null) {
            Logger.e("FilterDownActivity", "no ad");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("error_code", "error3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(this).reportEvent("filter_ad_error", jsonObject);

            finish();

        } else {

            final BaseCardView adView = new FilterDownAdView(getApplicationContext(), adInfo);
            // If the ad is loaded at 500 ms, it is shown 1500 ms later. If it is loaded between
            // 2000 and 7999 ms, it is shown at once. From 8000 ms on, when the bar has ended, it
            // is not shown.
            long playTime = progressAnimator.getCurrentPlayTime();
            if (playTime < 2000) {
                Logger.e("FilterDownActivity", "拉到广告时，图片未展示2秒，" + (2000 - playTime) + "毫秒后展示广告");
                adContainerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAd(adView);
                    }
                }, 2000 - playTime);

            } else if (playTime < 8000) {
                Logger.e("FilterDownActivity", "拉到广告时，图片已经展示2秒，立即展示广告");
                showAd(adView);

            }
        }
    }

    private void showAd(final BaseCardView adView) {
        reportAd("show", adView.getSourceType());
        // Clears any earlier card so the container holds a single ad.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // The cast requires the background image to sit directly in a LinearLayout.
        final LinearLayout.LayoutParams backgroundLp = (LinearLayout.LayoutParams) adBackground.getLayoutParams();
        final int initLeftMargin = backgroundLp.leftMargin;
        adView.registerView();
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        adView.setDXClickListener(new com.duapps.resultcard.adbase.CardClickListener() {
            @Override
            public void onCardClick() {
                Logger.e("FilterDownActivity", "对广告进行了点击==DXClickListener");

                // A click detaches the whole ad container, stops the slide if it is still running
                // and puts the background back at its starting margin.
                adContainer.removeView(adContainerView);
                if (animator.isRunning()) {
                    animator.cancel(); // 取消动画
                }
                backgroundLp.leftMargin = initLeftMargin;
                adBackground.setLayoutParams(backgroundLp);
                reportAd("click", adView.getSourceType());
            }
        });
        // 展示图片的动画
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = animator.getAnimatedFraction();
                // Over 500 ms the margin moves from its start to start minus adContentWidth; with
                // a width of 300, the margin at fraction 0.5 is start minus 150.
                backgroundLp.leftMargin = initLeftMargin - (int) (currentValue * adContentWidth);
                adBackground.setLayoutParams(backgroundLp);
            }
        });
        animator.start();
    }

    /**
     * Ad clicks are handled by the card click listener set in showAd instead.
     */
    @Override
    public void onClick(AdLoader adLoader) {
        // 不处理
    }

    /**
     * Here "from" is the ad's source type, not the intent value used by reportFrom.
     */
    private void reportAd(String action, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", from);
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(this).reportEvent("filter_ad_resource", jsonObject);
    }

}
