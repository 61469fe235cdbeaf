/*
 * Shows a full-screen page that counts a progress bar from 0 to 100% over two seconds and then
 * swaps the progress area for the download button. If the shared save-ad loader has an ad queued,
 * one ad card is placed in the container. The activity finishes itself whenever it is paused or
 * the close button is tapped. While closeReported is false, each stop reports an ad_close
 * analytics event.
 */
package cn.garrilix.motu.ad.savead;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.utils.Logger;

import com.daldato.outerads.ad.view.BaseCardView;
import com.duapps.ad.entity.entity.AdInfo;
import com.photo.beautycamera.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveAdActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout adContainer;
    private ProgressBar progressBar;
    private RelativeLayout progressContent;
    private TextView loadingText;
    private TextView downloadButton;
    private ValueAnimator progressAnimator;
    private boolean closeReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("SaveAdActivity", "onCreate");

        SaveAdLoader adLoader = SaveAdLoader.getInstance();
        // The layout must be set before initViews, because its findViewById lookups only find
        // views from this layout.
        setContentView(R.layout.save_ad_activity);

        initViews();

        // If no ad is queued (null), or no card is built, the container stays empty and the
        // divider keeps its layout visibility.
        AdInfo adInfo = adLoader.getAdLoader().pollAd();
        if (adInfo != null) {
            BaseCardView cardView = adLoader.createCardView(adInfo);
            if (cardView != null) {
                adContainer.addView(cardView);
                // The divider is shown only together with an added card.
                findViewById(R.id.ad_divider).setVisibility(View.VISIBLE);
                cardView.showCard();
            }
        }
    }

    private void initViews() {
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressContent = (RelativeLayout) findViewById(R.id.progress_content);
        loadingText = (TextView) findViewById(R.id.loading_process);
        downloadButton = (TextView) findViewById(R.id.bt_filter_download);

        findViewById(R.id.close_button).setOnClickListener(this);
        // Started from initViews, so the countdown begins before the ad card is added.
        startProgressAnimation();
    }

    private void startProgressAnimation() {
        // Linear 0→100 over 2000 ms, so at 1000 ms the text reads 50% and the bar sits at 50.
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(2000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) progressAnimator.getAnimatedValue();
                loadingText.setText(progress + "%");
                progressBar.setProgress(progress);
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If onPause has already called finish before the two seconds pass, the views are
                // left alone and the button never appears.
                if (!isFinishing()) {
                    downloadButton.setVisibility(View.VISIBLE);
                    progressContent.setVisibility(View.GONE);
                }
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("SaveAdActivity", "onPause");
        // Any pause, such as leaving the app, closes this screen instead of keeping it in the back
        // stack.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If building the JSON fails, the event is silently not reported.
        if (!closeReported) {
            JSONObject dataObject = new JSONObject();
            try {
                dataObject.put("from", "in_full_ad");
                Analytics.getInstance(this)
                        .reportJsonEvent("ad_close", dataObject);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("SaveAdActivity", "onDestroy");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the close button has this listener; finish then leads to onPause and onStop,
            // which send the close report.
            case R.id.close_button:
                finish();
        }
    }
}
