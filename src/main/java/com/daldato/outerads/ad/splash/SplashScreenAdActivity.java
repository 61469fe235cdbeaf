package com.daldato.outerads.ad.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.daldato.outerads.AdStats;
import com.daldato.outerads.R;
import com.daldato.outerads.ad.base.ADCardController;
import com.daldato.outerads.ad.base.CardViewFactory;
import com.daldato.outerads.ad.view.BaseCardView;
import com.duapps.resultcard.adbase.CardClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the loaded splash ad for a few seconds, then goes on to the screen that the splash named.
 * Skip, back and a click on the ad go on at once.
 */
public class SplashScreenAdActivity extends Activity {

    /**
     * How long the ad stays before the activity goes on by itself.
     */
    static final long SHOW_TIME_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseCardView cardView = CardViewFactory.createAdCard(getApplicationContext(),
                ADCardController.ADCardType.SPLASH, SplashAdManager.getInstance().getLoadedAd());
        // Without a loaded ad there is nothing to show; the activity goes straight on without
        // setting a layout.
        if (cardView == null) {
            goOn();
            return;
        }
        setContentView(R.layout.outerads_splash_ad_activity);
        ((ViewGroup) findViewById(R.id.container)).addView(cardView);
        // Registered only after the card is in its container, as showCard requires.
        cardView.showCard();
        reportWithSource("sas", cardView);
        cardView.setDXClickListener(new CardClickListener() {
            @Override
            public void onCardClick() {
                reportWithSource("sack", cardView);
                goOn();
            }
        });
        findViewById(R.id.splash_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOn();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goOn();
            }
        }, SHOW_TIME_MS);
    }

    private void reportWithSource(String key, BaseCardView cardView) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", cardView.getSourceType());
            AdStats.reportJson(getApplicationContext(), key, json);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        goOn();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timeout, so it can't fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Skip, back, an ad click and the timeout can all arrive. The isFinishing check makes only the
     * first of them start the next screen.
     */
    private void goOn() {
        if (isFinishing()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        Class<? extends Activity> next = SplashAdManager.getInstance().getNextActivity();
        // With no next activity set, the splash only closes.
        if (next != null) {
            startActivity(new Intent(this, next));
        }
        finish();
    }
}
