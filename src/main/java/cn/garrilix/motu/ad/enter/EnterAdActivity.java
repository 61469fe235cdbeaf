/*
 * Shows the ad cached by EnterAdController as a full-screen card, or finishes at once and logs an
 * "enter_ad_error" event with code "error5" when nothing is cached. When a card is shown, it
 * updates the show counter and last show time in EnterAdConfig, which EnterAdController.canShowAd
 * reads to gate the next load. It also reports show and click events tagged with the card's source
 * type. A load must have filled the controller's cache before this activity starts, or it closes
 * straight away.
 */
package cn.garrilix.motu.ad.enter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.utils.Logger;

import com.daldato.outerads.ad.view.BaseCardView;
import com.duapps.resultcard.adbase.CardClickListener;
import com.duapps.ad.entity.entity.AdInfo;
import com.photo.beautycamera.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterAdActivity extends Activity implements View.OnClickListener {
    private LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdInfo adInfo = EnterAdController.getInstance().getCachedAd();
        if (null == adInfo) {
            Logger.e("EnterAdActivity", "no ad");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("error_code", "error5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(this).logEvent("enter_ad_error", jsonObject);
            finish();
        } else {
            final BaseCardView adView;
            // source type 4 is an AdMob ad
            if (adInfo.getAdChannelType() == 4) {
                adView = new NativeAdCardView(getApplicationContext(), adInfo);
            } else {
                // Every channel type other than 4 gets the FacebookCardView layout, but that view
                // adds the AdChoices overlay only for channel types 2 and 12.
                adView = new FacebookCardView(getApplicationContext(), adInfo);
            }
            setContentView(R.layout.collage_ad_enter_activity);
            // The close button is looked up under R.id.fragment, so the layout must nest it inside
            // that container or the next line fails.
            adContainer = (LinearLayout) findViewById(R.id.fragment);
            adContainer.findViewById(R.id.close_button).setOnClickListener(this);
            adContainer.addView(adView);
            adView.showCard();

            int showCount;
            // This keeps a 24-hour window. If more than 86,400,000 ms have passed since en_begin,
            // the count restarts at 1 and a new window starts now; otherwise this show is added to
            // the window's count. en_begin is 0 before the first show, so the first show always
            // opens a window.
            if (System.currentTimeMillis() - EnterAdConfig.getBeginTime() > 24 * 60 * 60 * 1000) {
                showCount = 1;
                EnterAdConfig.resetBeginTime();
            } else {
                showCount = EnterAdConfig.getShowCount() + 1;
            }
            EnterAdConfig.setShowCount(showCount);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("channel", adView.getSourceType());
                Analytics.getInstance(this).reportEvent("enter_ad_show", jsonObject);
            } catch (JSONException e) {
                finish();
            }
            adView.setDXClickListener(new CardClickListener() {
                @Override
                public void onCardClick() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("channel", adView.getSourceType());
                        Analytics.getInstance(EnterAdActivity.this).reportEvent("enter_ad_click", jsonObject);
                    } catch (JSONException e) {
                    }
                }
            });
            // Stamping the show time starts the en_interval_minute gap that canShowAd enforces
            // before the next load.
            EnterAdConfig.updateShowTime();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "enter_ad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(this).logEvent("ad_close", jsonObject);
        // Finishing in onStop means that leaving the activity by any route, such as the home
        // button, ends the ad after logging "ad_close".
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_button) {
            // The close button goes through onBackPressed, which only finishes and skips the
            // default back handling.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
