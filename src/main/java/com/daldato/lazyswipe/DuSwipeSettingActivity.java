/*
 * Shows the swipe settings screen: a list of setting rows built once in onCreate, plus a one-time
 * guide panel laid over the content. initMenu must run before initViews, because initMenu creates
 * the adapter that initViews attaches to the list. The guide panel appears only while
 * AppUsageManager reports that a guide is available and the first-run flag is set, and showing it
 * clears that flag. The panel closes on back, on destroy, or when the slide is enabled, which
 * LazySwipeApp reports through its state listener. onResume and onStop bracket each visit so that
 * a change of the swipe switch can be reported.
 */
package com.daldato.lazyswipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.daldato.lazyswipe.adapter.SettingMenuAdapter;
import com.daldato.lazyswipe.service.LazySwipeConfig;
import com.daldato.lazyswipe.settings.item.OccasionItem;
import com.daldato.lazyswipe.settings.item.SearchBarItem;
import com.daldato.lazyswipe.settings.item.SearchSettingsItem;
import com.daldato.lazyswipe.settings.item.SettingItem;
import com.daldato.lazyswipe.settings.item.SilentAppItem;
import com.daldato.lazyswipe.settings.item.SwipeSwitchItem;
import com.daldato.lazyswipe.settings.item.TipItem;
import com.daldato.lazyswipe.settings.item.TriggerAreaItem;
import com.daldato.lazyswipe.settings.item.TriggerModeItem;
import com.daldato.lazyswipe.ui.GuideView;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DeviceUtils;
import com.daldato.lazyswipe.utils.StatsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe setting activity.
 */
public class DuSwipeSettingActivity extends Activity implements OnClickListener, LazySwipeApp.SlideStateListener {
    private ListView settingMenuList;
    private SettingMenuAdapter menuAdapter;
    private RelativeLayout contentLayout;
    private GuideView settingPanel;

    private LazySwipeApp swipeManager;

    /**
     * Swipe state captured in onResume; onStop compares against it to decide whether to report a
     * change.
     */
    private boolean wasSwipeEnabled;

    /**
     * True while settingPanel is attached to contentLayout, so the panel is never added twice or
     * removed when absent.
     */
    private boolean panelShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.swipe_setting_layout);
        initMenu();
        initViews();
    }

    /**
     * Builds a fresh GuideView and fills contentLayout with it. This method does not set
     * panelShown itself, so hidePanel only removes a panel that was added through
     * showPanelIfNeeded.
     */
    public void showSettingPanel() {
        settingPanel = new GuideView(getApplicationContext());
        settingPanel.setOnCloseClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePanel();
            }
        });
        contentLayout.addView(settingPanel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        settingPanel.startAnimation();
    }

    private void initMenu() {
        // getInstance throws if LazySwipeApp has not been started, so the app must start it before
        // this screen opens.
        swipeManager = LazySwipeApp.getInstance();
        boolean fromSwipe = false;

        Intent intent = getIntent();
        if (intent != null) {
            fromSwipe = intent.getBooleanExtra("isFromSwipe", false);
            boolean isIntentSw = intent.getBooleanExtra("swipe_sw_by_intent", false);
            boolean isSwipeEnabled = swipeManager.isEnabled();
            // When the switch is off and the launching intent carries swipe_sw_by_intent, the
            // connected flag is set in LazySwipeConfig before the rows are built.
            if (!isSwipeEnabled && isIntentSw) {
                LazySwipeConfig settings = LazySwipeConfig.getInstance();
                settings.setConnected(true);
            }
        }

        List<SettingItem> items = new ArrayList<SettingItem>();
        items.add(new SwipeSwitchItem(this));
        items.add(new TipItem(this));
        // fromSwipe is false when the intent is null or lacks the "isFromSwipe" extra.
        items.add(new TriggerModeItem(this, fromSwipe));
        items.add(new TriggerAreaItem(this));
        items.add(new OccasionItem(this));
        // The order of these adds fixes each item's list position.
        if (!DeviceUtils.isSpecialDevice()) {
            items.add(new SilentAppItem(this));
        }
        if (AppUsageManager.getInstance().isSearchEnabled()) {
            items.add(new SearchSettingsItem(this));
            items.add(new SearchBarItem(this));
        }

        menuAdapter = new SettingMenuAdapter(this, items,
                new SettingMenuAdapter.SettingSelectListener() {

                    @Override
                    public void onItemSelected(int type) {
                        // The adapter passes the row's type, not its position: the swipe switch
                        // row is the only row of TYPE_SWITCH.
                        if (type == SettingItem.TYPE_SWITCH) {
                            showPanelIfNeeded();
                        }
                    }
                });

        // Registered here and removed in onDestroy; LazySwipeApp calls onSlideStateChanged each
        // time the slide window is shown or removed.
        swipeManager.addStateListener(this);
    }

    private void initViews() {
        settingMenuList = (ListView) findViewById(AppResources.id.setting_menu_list);
        settingMenuList.setAdapter(menuAdapter);
        contentLayout = (RelativeLayout) findViewById(AppResources.id.setting_content);
        // The title's left button acts like the back key (see onClick and onBackPressed).
        findViewById(AppResources.id.title_left_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.id.title_left_button) {
            onBackPressed();
        }
    }

    /**
     * Starts this screen through an implicit action restricted to the app's own package. Android
     * requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity context such
     * as a service or the application.
     */
    public static void launch(Context context, boolean fromSwipe) {
        Intent intent = new Intent("com.daldato.lazyswipe.ACTION_SWIPE_SETTING");
        intent.putExtra("isFromSwipe", fromSwipe);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    private void showPanelIfNeeded() {
        AppUsageManager manager = AppUsageManager.getInstance();
        // Both conditions must hold. The first-run flag is cleared even when the panel is already
        // up, so the guide shows at most once until the flag is set again;
        // LazySwipeApp.enableOnFirstRun sets it when the switch was never configured.
        if (manager.isGuideAvailable() && manager.getFirstRunFlag()) {
            manager.setFirstRunFlag(false);
            if (!panelShown) {
                showSettingPanel();
                panelShown = true;
            }
        }
    }

    /**
     * Returns true only when an attached panel was released and removed, which lets onBackPressed
     * close the panel instead of the activity.
     */
    private boolean hidePanel() {
        if (panelShown) {
            settingPanel.release();
            contentLayout.removeView(settingPanel);
            panelShown = false;
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Snapshot for the comparison in onStop; notifyDataSetChanged then makes the list rebind
        // its rows.
        wasSwipeEnabled = swipeManager.isEnabled();
        showPanelIfNeeded();
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean enable = swipeManager.isEnabled();
        // Reports only a change: off at onResume and on at onStop sends "ds_sov" with value 1, on
        // then off sends "ds_scv", and no change sends nothing.
        if (wasSwipeEnabled != enable) {
            StatsReporter.reportValue(swipeManager.getContext(), "ds_sak",
                    enable ? "ds_sov" : "ds_scv", 1);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open guide panel; the next one finishes the activity.
        if (!hidePanel()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the panel if it is still shown, and unregisters the listener so LazySwipeApp
        // stops calling this destroyed activity.
        hidePanel();
        swipeManager.removeStateListener(this);
    }

    @Override
    public void onSlideStateChanged(boolean enabled) {
        // Enabling the slide dismisses the guide; disabling it leaves the screen unchanged.
        if (enabled) {
            hidePanel();
        }
    }
}
