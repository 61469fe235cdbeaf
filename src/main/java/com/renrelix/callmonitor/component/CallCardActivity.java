/*
 * Shows the call card as a dimmed, full-width window whose position depends on the card type. A
 * static instance points at the card currently shown. launchFull starts a new card when none is
 * live. Otherwise it stores the launch as the live card's pending action and finishes that card,
 * so the new one starts from onDestroy. In this way one card is replaced at a time instead of
 * being stacked. The layout and content come from CallCardView, which reads the same intent extras
 * that the launch helpers write.
 */
package com.renrelix.callmonitor.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.renrelix.callmonitor.RenreLixSdk;
import com.renrelix.callmonitor.callcard.CallCardView;
import com.renrelix.callmonitor.util.DeviceUtils;
import com.renrelix.callmonitor.util.Logger;

public class CallCardActivity extends Activity {

    public static final String TAG = CallCardActivity.class.getSimpleName();
    private CallCardView cardView;
    /**
     * Set by launchFull on the card being replaced; onDestroy runs it once to start the next card.
     */
    private Runnable pendingAction;
    /**
     * Set to true in onCreate and back to false only when the current instance is destroyed.
     */
    private static boolean visible = false;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If setDimAmount throws, the same 0.6 dim is written through the window attributes
        // instead.
        try {
            getWindow().setDimAmount(0.6f);
        } catch (Exception e) {
            e.printStackTrace();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.6f;
            getWindow().setAttributes(params);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if(null!=getIntent()){
            int type = getIntent().getIntExtra("type", 0);
            // Types 1, 2, 4, 6 and 7 centre the card; any other type, including a missing extra
            // (default 0), puts it at the bottom.
            if (type == 1 || type == 4 || type == 2 || type == 7 || type == 6) {
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            } else {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
        }else{
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }


        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window spans the screen width less 5 dp, for example 1080 px minus 10 px at a
        // density of 2.0.
        params.width = DeviceUtils.getScreenWidth() - DeviceUtils.dp2px(RenreLixSdk.appContext, 5.0f);
        getWindow().setAttributes(params);
        // The card object picks the layout, and it is initialised from the intent only after that
        // layout is set as content.
        cardView = CallCardView.createCard(this);
        setContentView(cardView.getLayoutId());
        cardView.initFromIntent();
        visible = true;
        // Assigned last, so launchFull sees this card only once it is fully set up.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, " CallCardActivity onDestroy ");
        // The guard stops an older card, destroyed late, from clearing a newer card's
        // registration.
        if (instance == this) {
            visible = false;
            instance = null;
        }
        // The pending launch runs after instance is cleared, so launchFull's replacement starts
        // fresh and registers itself in its own onCreate.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }

    }

    public void setPendingAction(Runnable runnable) {
        this.pendingAction = runnable;
    }

    @Override
    public void finish() {
        super.finish();
        Logger.debug(TAG, " CallCardActivity finish ");

    }

    private static CallCardActivity instance = null;


    /**
     * Starts a card with empty location and title, marked as not missed.
     */
    public static void launchSimple(int type, String number) {
        launch(type, "", number, "", false);
    }

    public static void launch(int type, String location, String number, final String title, final boolean isMiss) {
        launchFull(type, location, number, title, isMiss, 0, "");
    }

    /**
     * Passes its location argument as the card's number and its number argument as formatNumber,
     * with empty location and title.
     */
    public static void launchMiss(int type, String location, final String number, final boolean isMiss) {
        launchFull(type, "", location, "", isMiss, 0, number);
    }


    public static void launchFull(final int type, final String location, final String number, final String title, final boolean isMiss, final int spamNum, final String formatNumber) {
        Logger.debug(TAG, " lauchActivity type " + type + " location " + location + " number " + number + " isMiss " + isMiss + " spamNum " + spamNum + " title " + title + " sCallCardActivity " + instance + " formatNumber " + formatNumber);

        // A card that is already finishing counts as gone, so a new activity is started at once.
        if (instance == null || instance.isFinishing()) {
            Intent intent = new Intent(RenreLixSdk.appContext, CallCardActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("LOCATION", location);
            intent.putExtra("NUMBER", number);
            intent.putExtra("TITLE", title);
            intent.putExtra("ISMISS", isMiss);
            intent.putExtra("SPAMNUM", spamNum);
            intent.putExtra("format_number", formatNumber);
            // NEW_TASK is required because the application context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RenreLixSdk.appContext.startActivity(intent);
        }else{
            // 先关闭当前卡片，关闭后再启动新的卡片
            instance.setPendingAction(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(RenreLixSdk.appContext, CallCardActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("LOCATION", location);
                    intent.putExtra("NUMBER", number);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("ISMISS", isMiss);
                    intent.putExtra("SPAMNUM", spamNum);
                    intent.putExtra("format_number", formatNumber);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RenreLixSdk.appContext.startActivity(intent);
                }
            });

            // finish is posted to the UI thread because launchFull may be called from any thread.
            // instance is checked again because it may have been cleared by the time the post
            // runs.
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (instance != null) {
                            instance.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }


}
