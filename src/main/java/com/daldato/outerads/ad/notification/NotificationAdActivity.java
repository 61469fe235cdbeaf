/*
 * Shows the notification ad as a full card and closes itself on several triggers. On creation and
 * on each new intent, it asks the NotificationAdLoader singleton for a card built from its last
 * loaded ad, swaps that card into the content layout and restarts an auto-close timer of the
 * configured interval hours. A receiver lives from onCreate to onDestroy and finishes the activity
 * when the system closes dialogs for the home key or recent apps. A card click reports the card's
 * source type and also finishes.
 */
package com.daldato.outerads.ad.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.daldato.outerads.AdConfig;
import com.daldato.outerads.AdConstants;
import com.daldato.outerads.AdPrefs;
import com.daldato.outerads.AdResourceIds;
import com.daldato.outerads.AdStats;
import com.daldato.outerads.ad.view.BaseCardView;
import com.duapps.resultcard.adbase.CardClickListener;
import com.duapps.ad.base.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示通知栏广告的Activity，它有如下特性：
 * <p>a. 监听Home事件及最近任务事件，并执行退出；
 * <p>b. 按配置的小时数之后会自动关闭；
 */
public class NotificationAdActivity extends Activity {

    /**
     * Holds at most one card, and showAdCard checks child 0 to tell whether a card is already on
     * screen.
     */
    private LinearLayout contentLayout;

    /**
     * Bound to the main looper so the delayed finish runs on the UI thread; it holds only the
     * pending auto-close task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLog.e("NotifyAdActivity", "onCreate");
        // Registered here and unregistered in onDestroy; the pair must stay balanced, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        setContentView(AdResourceIds.layout.ad_notification_activity);
        contentLayout = (LinearLayout) findViewById(AdResourceIds.id.fragment);
        showAdCard();
    }

    @Override
    protected void onDestroy() {
        AdLog.e("NotifyAdActivity", "onDestroy");
        super.onDestroy();
        unregisterReceiver(closeDialogReceiver);
        // Drops the pending auto-close so finish is not posted against an already destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AdLog.e("NotifyAdActivity", "onNewIntent");
        super.onNewIntent(intent);
        // Runs when the notification is tapped while this activity already exists; the card is
        // rebuilt from the loader's current ad and replaces the one shown.
        showAdCard();
    }

    private void showAdCard() {
        AdLog.e("NotifyAdActivity", "createBigCardView");
        AdStats.reportCount(getApplicationContext(), "nac", "nanc", 1);
        // Null when the loader holds no ad info yet, for example before any load has finished.
        final BaseCardView cardView = NotificationAdLoader.getInstance(getApplicationContext(), AdConstants.NOTIFICATION_SID).createCardView();
        if (cardView == null) {
            AdLog.e("NotifyAdActivity", "cardView == null");
            // An older card stays visible when no new one can be built; the activity closes only
            // when it would otherwise be empty.
            if (contentLayout.getChildAt(0) == null) {
                AdLog.e("NotifyAdActivity", "has no ad card");
                finish();
            }
        } else {
            if (contentLayout.getChildAt(0) != null) {
                AdLog.e("NotifyAdActivity", "has children");
                contentLayout.removeAllViews();
            }
            contentLayout.addView(cardView);
            cardView.showCard();

            final boolean isOrganic = AdPrefs.isOrganic(this);
            int autoCloseTime = AdConfig.getShowIntervalHours(this, isOrganic);
            // Cancels any earlier timer so only the newest card's timeout counts; a config of 2
            // hours gives 2 * 3600000L = 7,200,000 ms, and the long literal keeps the product from
            // overflowing int.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, autoCloseTime * 3600000L);

            JSONObject jb = new JSONObject();
            try {
                jb.put("nabss", cardView.getSourceType());
                AdStats.reportJson(getApplicationContext(), "nbas", jb);
            } catch (JSONException ignored) {
            }

            // A click reports the source type and finishes.
            cardView.setDXClickListener(new CardClickListener() {
                @Override
                public void onCardClick() {
                    JSONObject jb = new JSONObject();
                    try {
                        jb.put("nabcs", cardView.getSourceType());
                        AdStats.reportJson(getApplicationContext(), "nbac", jb);
                    } catch (JSONException ignored) {
                    }
                    finish();
                }
            });

        }
    }

    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // TextUtils.equals returns false for a missing reason extra instead of throwing,
                // so other close-dialog reasons are ignored.
                if (TextUtils.equals(reason, homeKeyValue)) {
                    AdLog.e("NotifyAdActivity", "Home pressed");
                    // 处理按Home键事件的代码
                    finish();
                } else if (TextUtils.equals(reason, recentAppsValue)) {
                    // 处理最近任务键事件的代码
                    finish();
                }
            }
        }
    };
}
