package com.daldato.lockscreen;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daldato.lockscreen.ui.DrawerTouchHelper;
import com.daldato.lockscreen.ui.HealthChargeSlideView;
import com.daldato.lockscreen.ui.InfoAreaView;
import com.daldato.lockscreen.ui.LockScreenDrawerView;
import com.daldato.lockscreen.util.BatteryMonitor;
import com.daldato.lockscreen.util.LockScreenSupport;

import java.util.List;

/**
 * The charging screen: clock and charge state over the lock screen, the cleaning step, then the
 * info area and the drawer with the app's cards. Sliding it to the right unlocks.
 */
public class ChargingActivity extends FragmentActivity {
    /**
     * The share of its width the screen must be slid to unlock.
     */
    private static final float UNLOCK_RATIO = 0.3f;
    private static final int MAX_CLEAN_ICONS = 5;

    private HealthChargeSlideView slideView;
    private InfoAreaView infoAreaView;
    private ViewGroup cardContainer;
    private LockScreenAdFragment adFragment;
    private int panelIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window show over the keyguard without unlocking it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lock_screen_activity);

        adFragment = new LockScreenAdFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.lock_screen_ad_fragment, adFragment).commit();
        // Runs the add at once so the fragment is in place before the code below and showPanel use
        // it.
        getSupportFragmentManager().executePendingTransactions();

        final ChargingManager manager = ChargingManager.getInstance(this);
        slideView = (HealthChargeSlideView) findViewById(R.id.lock_screen_slide_view);
        slideView.setLockScreenLabel(ChargeSettings.getInstance(this).getLockLabel());
        slideView.startClock();
        // addListener hands over the known reading at once; the listener is removed in onDestroy.
        BatteryMonitor.getInstance(this).addListener(slideView);

        infoAreaView = (InfoAreaView) findViewById(R.id.lock_screen_info_area_view);
        cardContainer = (ViewGroup) findViewById(R.id.lock_screen_ads_container);
        LockScreenDrawerView drawerView = (LockScreenDrawerView) findViewById(R.id.lock_screen_ads_area_drawer);
        drawerView.setListener(new DrawerTouchHelper.SwipeListener() {
            @Override
            public void onSwipeLeft() {
                // Both swipe directions move on to the next card.
                showPanel(panelIndex + 1);
            }

            @Override
            public void onSwipeRight() {
                showPanel(panelIndex + 1);
            }

            @Override
            public void onSwipeProgress(float progress) {
                // Progress is signed by direction; abs fades the cards alike both ways, e.g. -0.4
                // gives alpha 0.6.
                cardContainer.setAlpha(1 - Math.abs(progress));
            }

            @Override
            public void onSwipeReset() {
                cardContainer.setAlpha(1);
            }
        });

        findViewById(R.id.lock_screen_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the tap does nothing and the screen stays up.
                if (manager.getCallback() != null) {
                    manager.getCallback().onSettingsClick(ChargingActivity.this);
                    finish();
                }
            }
        });

        // The first card appears only after the cleaning animation ends.
        slideView.setAnimationCompleteListener(new HealthChargeSlideView.AnimationCompleteListener() {
            @Override
            public void onAnimationComplete() {
                showPanel(0);
            }
        });
        slideView.setCleanDrawables(LockScreenSupport.cleanBackgroundApps(this, MAX_CLEAN_ICONS));
        slideView.startCleaning();

        manager.onScreenShown(this);
    }

    /**
     * Puts the first card from index on that has a view into the drawer; a card that dismisses
     * itself makes way for the next.
     */
    private void showPanel(int index) {
        // Cleared first, so an index past the last card leaves the drawer empty.
        cardContainer.removeAllViews();
        List<DismissablePanel> panels = ChargingManager.getInstance(this).getPanels();
        for (int i = index; i < panels.size(); i++) {
            View view = panels.get(i).createView(this);
            if (view != null) {
                panelIndex = i;
                // Captured per card, so a dismiss moves past this card even if panelIndex has
                // changed since.
                final int next = i + 1;
                panels.get(i).setDismissListener(new DismissablePanel.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showPanel(next);
                    }
                });
                cardContainer.addView(view);
                adFragment.setAdVisible(true);
                return;
            }
        }
        // Past the end, so later swipes also find no card.
        panelIndex = panels.size();
        adFragment.setAdVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        infoAreaView.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super runs first so the slide view has its final offset for this gesture.
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // e.g. a 1080 px wide view must be slid more than 324 px to the right.
            if (slideView.getTranslationX() > slideView.getWidth() * UNLOCK_RATIO) {
                finish();
            } else if (slideView.getTranslationX() != 0) {
                // A shorter slide, or one to the left, springs back.
                slideView.animate().translationX(0).setDuration(200);
            }
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once no listener is left, BatteryMonitor stops watching the battery.
        BatteryMonitor.getInstance(this).removeListener(slideView);
        slideView.onDestroy();
        infoAreaView.onDestroy();
        // The manager clears its reference only if it still points at this activity.
        ChargingManager.getInstance(this).onScreenDismissed(this);
    }
}
