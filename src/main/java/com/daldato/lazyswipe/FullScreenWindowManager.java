/*
 * Manages the full-screen swipe menu overlay and the thin edge trigger windows that open it, all
 * added directly to the WindowManager. showTriggerViews adds the per-side trigger windows plus a
 * one-pixel-wide, full-height base view; that view's laid-out height tells globalLayoutListener
 * whether the foreground app is full screen. showView checks excluded packages, the home screen
 * and that full-screen flag, then re-inflates the menu if the locale changed. It fills the search
 * bar and ad column, or the float-point guide instead, removes the triggers and adds the menu
 * window. removeView plays the menu's exit animation, removes the window when it ends and can
 * restore the triggers; the viewShown and triggerViewsShown flags keep each add paired with one
 * remove.
 */
package com.daldato.lazyswipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldato.lazyswipe.ad.ColumnAdCardManager;
import com.daldato.lazyswipe.ad.extra.AdSearchConfig;
import com.daldato.lazyswipe.dialog.FloatPointGuideDialog;
import com.daldato.lazyswipe.ui.DragCurveGridView;
import com.daldato.lazyswipe.ui.FavoriteCurveGridView;
import com.daldato.lazyswipe.ui.RecentCurveGridView;
import com.daldato.lazyswipe.ui.SlideMenuView;
import com.daldato.lazyswipe.ui.SlideSide;
import com.daldato.lazyswipe.ui.SwipeAdView;
import com.daldato.lazyswipe.ui.SwipeMainLayout;
import com.daldato.lazyswipe.ui.SwipeTriggerManager;
import com.daldato.lazyswipe.ui.SwipeWindowTriggerView;
import com.daldato.lazyswipe.ui.ToolsCurveGridView;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DeviceUtils;
import com.daldato.lazyswipe.utils.DisplayUtils;
import com.daldato.lazyswipe.utils.Logger;
import com.daldato.lazyswipe.utils.StatsReporter;
import com.daldato.appmonitor.AppMonitor;
import com.duapps.ad.AdLoader;
import com.duapps.ad.search.SearchFragmentActivity;
import com.duapps.resultcard.anim.AnimationListenerAdapter;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FullScreenWindowManager {
    /**
     * Values of the incremented float-point guide counter at which the guide appears. With {3, 10}
     * it shows on the third and tenth counted menu opening, as counted by
     * shouldShowFloatPointGuide, and on no other.
     */
    private static final int[] guideShowCounts = new int[]{3, 10};

    private Context mContext;

    private WindowManager mWindowManager;
    private SlideMenuView slideMenuView;
    private AppUsageManager swipePrefs;
    private SwipeMainLayout swipeLayout;
    private SwipeAdView swipeAdView;
    /**
     * Built in createTriggerLayout together with triggerBaseView, so it is null until
     * recreateTriggerViews has run once.
     */
    private WindowManager.LayoutParams triggerLayoutParams;
    /**
     * Invisible window whose only job is to be measured: globalLayoutListener compares its height
     * with the display size to detect full-screen apps.
     */
    private View triggerBaseView;
    /**
     * All three views of a side are null when that side is disabled, because recreateTriggerViews
     * clears them all and builds only the enabled sides.
     */
    private SwipeWindowTriggerView leftTriggerView;
    private SwipeWindowTriggerView leftBottomTriggerView;
    private SwipeWindowTriggerView leftAddTriggerView;
    private SwipeWindowTriggerView rightTriggerView;
    private SwipeWindowTriggerView rightBottomTriggerView;
    private SwipeWindowTriggerView rightAddTriggerView;
    /**
     * Menu window parameters, set once in the constructor and reused by every showView.
     */
    private WindowManager.LayoutParams windowLayoutParams;

    private ImageView searchLogo;
    private TextView searchHintText;
    private View searchBarView;

    private FrameLayout adColumnLayout;

    /**
     * "language-country" of the locale the current swipeLayout was inflated with; showView
     * compares it with the current locale to decide whether to inflate again.
     */
    private String lastLanguageCountry;
    /**
     * Stays 0 when the device reports no navigation bar, which makes needsNavigationMargin false.
     */
    private int navigationBarHeight;
    /**
     * Assigned only when the favorites guide fires; showLongPressGuide and removeLongPressGuide
     * add and remove the guide through it.
     */
    private FrameLayout contentLayout;
    private View longPressGuideView;
    /**
     * Side passed to the latest showView; it picks the long-press guide's layout and anchor and
     * the side of a new SwipeAdView.
     */
    private SlideSide slideSide;

    private LazySwipeApp.MenuItemClickListener menuItemClickListener;
    /**
     * True from a successful showView until the next removeView. Deferred ad and dialog callbacks
     * check it so they leave a closed menu alone.
     */
    private boolean viewShown;
    private boolean noNavigationBar;
    private ColumnAdCardManager columnAdManager;

    private FloatPointGuideDialog floatPointGuideDialog;

    /**
     * triggerBaseView is MATCH_PARENT high, so its height equals a full display dimension only
     * when nothing such as a status bar is cut out, i.e. the foreground app is full screen.
     * Matching screenWidth instead of screenHeight is the rotated case, where the constructor's
     * width is now the vertical extent.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            int height = triggerBaseView.getHeight();
            if (height == screenHeight || height == screenWidth) {
                fullScreen = true;

                AppUsageManager app = AppUsageManager.getInstance();
                int type = app.getFullScreenPolicy();
                // Under policies 1 and 2 triggers are disabled when the display is rotated, or
                // when show occasion is 1 (the mode in which showView already refuses full
                // screen). Any other policy leaves the triggers as they are.
                if (type == 2 || type == 1) {
                    if (triggerBaseView.getHeight() == screenWidth || app.getShowOccasion() == 1) {
                        SwipeTriggerManager.getInstance(mContext).disable();
                    }
                }
            } else {
                // Any layout that is not full screen re-enables the triggers, whatever the policy.
                fullScreen = false;
                SwipeTriggerManager.getInstance(mContext).enable();
            }

            Logger.debug("DuSwipeWindowMgr", "onGlobalLayout, is full screen:" + fullScreen);
        }

    };
    /**
     * Guards against adding the guide view twice and against removing it when it is not attached.
     */
    private boolean longPressGuideShown;
    private Locale mLocale;
    /**
     * Reused on every showView to build the current "language-country" string; it is cleared
     * before each use.
     */
    private StringBuffer localeBuffer;
    /**
     * Written only by globalLayoutListener, so it reflects the last layout of triggerBaseView and
     * stays false until the triggers have been shown at least once.
     */
    private boolean fullScreen;

    private LinearLayout floatPointGuideView;
    /**
     * Set when the guide is shown; cleared when the dialog's second option is picked or when
     * removeView reports that the menu closed with the guide still active.
     */
    private boolean floatPointGuideActive;

    /**
     * Any drag of the ad card hides the long-press guide so the two never overlap.
     */
    private SwipeAdView.OnAdViewEventListener adViewEventListener = new SwipeAdView.OnAdViewEventListener() {

        @Override
        public void onDragStarted() {
            removeLongPressGuide();
        }
    };

    private boolean triggerViewsShown = false;
    /**
     * Display size in pixels taken once in the constructor and not refreshed on rotation;
     * globalLayoutListener relies on these values.
     */
    private int screenHeight = 0;
    private int screenWidth = 0;

    public FullScreenWindowManager(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        swipePrefs = AppUsageManager.getInstance();

        // The bar size is read only when the device reports having one, so navigationBarHeight
        // keeps its default 0 otherwise.
        noNavigationBar = DeviceUtils.hasNoNavigationBar();
        if (!noNavigationBar) {
            Point navigationBarPoint = DeviceUtils.getNavigationBarSize(mContext);
            navigationBarHeight = navigationBarPoint.y;
        }

        windowLayoutParams = new WindowManager.LayoutParams();
        // TYPE_TOAST from API 23 on, TYPE_PHONE below; the same choice is made for the trigger
        // windows in createTriggerLayout.
        windowLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? //
                WindowManager.LayoutParams.TYPE_TOAST : //
                WindowManager.LayoutParams.TYPE_PHONE;
        // 存在底部导航时由窗口绘制系统栏背景
        windowLayoutParams.flags = (needsNavigationMargin()
                ? WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                : WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The menu window is locked to portrait whatever the device orientation.
        windowLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Translucent format lets the transparent parts of the menu show the app underneath.
        windowLayoutParams.format = PixelFormat.TRANSLUCENT;
        windowLayoutParams.gravity = Gravity.CENTER;

        DisplayMetrics metrics = new DisplayMetrics();
        // These metrics feed screenHeight and screenWidth, the only reference globalLayoutListener
        // has for full-screen detection.
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        localeBuffer = new StringBuffer();
    }

    /**
     * Inflates a fresh menu layout, wires its key and page listeners and looks up its child views;
     * runs on the first show and whenever the locale changes. It also replaces columnAdManager.
     * mLocale is normally set by showView just before, so the null check only matters if this runs
     * before any showView.
     */
    private void initSwipeLayout() {
        if (mLocale == null) mLocale = mContext.getResources().getConfiguration().locale;

        lastLanguageCountry = mLocale.getLanguage() + "-" + mLocale.getCountry();
        swipeLayout = (SwipeMainLayout) LayoutInflater.from(mContext).inflate(
                R.layout.full_screen_swipe_layout,
                null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            swipeLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // The back key is consumed when the ad card is visible and its drag is finished (only a
        // stat is reported and the menu stays), or when the guide dialog is open (it is dismissed
        // with true). Otherwise returning false lets the layout handle back itself.
        swipeLayout.setOnKeyEventListener(new SwipeMainLayout.OnKeyEventListener() {

            @Override
            public boolean onBackKeyPressed() {
                if (swipeAdView != null && swipeAdView.getVisibility() == View.VISIBLE && swipeAdView.isDragFinished()) {
                    StatsReporter.reportValue(mContext, "ds_acuk", "2",
                            1);
                } else if (floatPointGuideDialog != null && floatPointGuideDialog.isShowing()) {
                    floatPointGuideDialog.dismissAndNotify(true);
                } else {
                    return false;
                }

                return true;
            }
        });
        slideMenuView = (SlideMenuView) swipeLayout.findViewById(R.id.slide_menu_view);

        // On API 21+ with a navigation bar the window draws the system bar backgrounds and covers
        // the whole screen, so the menu gets a bottom margin equal to the bar height to stay above
        // it.
        if (needsNavigationMargin()) {
            if (Logger.DEBUG) {
                Logger.debug("DuSwipeWindowMgr", "api > 21 and navigation bar exist, draw background and " +
                        "reset layout");
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slideMenuView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, navigationBarHeight);
            slideMenuView.setLayoutParams(layoutParams);
        }

        slideMenuView.setOnSwipeMenuItemClickListener(menuItemClickListener);
        slideMenuView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Counts visits to page index 1 up to three. Traced: stored 0 becomes 1, 1 becomes 2, and
        // at 2 the guide is shown (unless the long-press guide state is 2) and 3 is stored. From
        // then on value > 2 and nothing happens, so the guide can appear only on the third visit.
        slideMenuView.setSpecificGridViewListener(new SlideMenuView.GridViewListener() {

            @Override
            public void onCurrentIndexChanged(int index) {
                if (index == 1) {
                    int value = swipePrefs.getFavoriteGuideCount();
                    if (value <= 2) {
                        if (value == 2) {
                            if (AppUsageManager.getInstance().getLongPressGuideState() != 2) {
                                Logger.info("DuSwipeWindowMgr", "trigger favorite view guide");
                                // contentLayout is first looked up here, which is why the guide
                                // methods depend on this path having run.
                                contentLayout = (FrameLayout) swipeLayout.findViewById(R.id.swipe_content);

                                slideMenuView.setLongPressGuidePositionListener(new FavoriteCurveGridView
                                        .LongPressGuideListener() {

                                    @Override
                                    public void onGuideTouched() {
                                        removeLongPressGuide();
                                    }
                                });

                                DragCurveGridView curveGridView = slideMenuView.getCurrentCurveView();
                                // Index 1 is taken as the favorites page; the cast to
                                // FavoriteCurveGridView relies on that.
                                showLongPressGuide(((FavoriteCurveGridView) curveGridView).getLongPressGuidePosition());
                            }
                        }

                        // The pre-increment stores value + 1, which is what stops counting once 3
                        // is stored.
                        swipePrefs.setFavoriteGuideCount(++value);
                    }
                }
            }
        });

        searchBarView = swipeLayout.findViewById(R.id.swipe_search_bar);
        searchLogo = (ImageView) swipeLayout.findViewById(R.id.search_logo);
        searchHintText = (TextView) swipeLayout.findViewById(R.id.search_hint_text);
        adColumnLayout = (FrameLayout) swipeLayout.findViewById(R.id.ad_column_view);
        // A new manager per inflated layout; removeView destroys it after each close.
        columnAdManager = new ColumnAdCardManager(mContext);
        floatPointGuideView = (LinearLayout) swipeLayout.findViewById(R.id.float_point_guide_view);
    }

    /**
     * position is [x, y] from the favorites grid, and the guide is anchored to the bottom of
     * contentLayout. Left side: leftMargin = x - left fix. Right side: rightMargin = screen width
     * - x - right fix; e.g. width 1080, x 900 and fix 40 give 140. Both sides use bottomMargin = y
     * - top fix.
     */
    private void showLongPressGuide(int[] position) {
        if (longPressGuideShown) return;

        if (position == null) {
            Logger.info("DuSwipeWindowMgr", "position == null? = " + (position == null));
            return;
        }

        Logger.info("DuSwipeWindowMgr", "guide position x = " + position[0] + " -- y = " + position[1]);

        Resources resources = mContext.getResources();
        final int topFix = resources.getDimensionPixelSize(R.dimen.duswipe_long_press_guide_top_fix);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, //
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // slideSide is set by showView before the menu is shown, so it is available whenever the
        // guide can trigger.
        switch (slideSide) {
            case LEFT:
                longPressGuideView = LayoutInflater.from(mContext).inflate(R.layout.long_press_left_guide_layout,
                        null);
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                int leftMargin = resources.getDimensionPixelSize(R.dimen.duswipe_long_press_guide_left_fix);
                layoutParams.leftMargin = position[0] - leftMargin;
                break;
            case RIGHT:
                longPressGuideView = View.inflate(mContext, R.layout.long_press_right_guide_layout, null);
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

                int rightMargin = resources.getDimensionPixelSize(R.dimen.duswipe_long_press_guide_right_fix);
                layoutParams.rightMargin = DisplayUtils.getScreenWidth(mContext) - position[0] - rightMargin;
                break;
        }

        layoutParams.bottomMargin = position[1] - topFix;
        longPressGuideView.setLayoutParams(layoutParams);

        if (!longPressGuideShown) {
            contentLayout.addView(longPressGuideView);
            longPressGuideShown = true;
        }
    }

    /**
     * Returns false without counting when the float helper alpha is 255. Otherwise it increments
     * the persisted counter on every call and returns true only when the new value is in
     * guideShowCounts: stored 2 gives 3 and true, stored 3 gives 4 and false. showView calls it
     * once per successful show.
     */
    private boolean shouldShowFloatPointGuide() {
        AppUsageManager temp = AppUsageManager.getInstance();
        if (temp.getFloatHelperAlpha() == 255) return false;

        int showedCount = temp.getFloatPointGuideCount() + 1;
        AppUsageManager.getInstance().setFloatPointGuideCount(showedCount);

        for (int i = 0; i < guideShowCounts.length; i++) {
            if (guideShowCounts[i] == showedCount) {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the column, then, on screens that support ads, tries a ready card from the manager;
     * each branch reports its own reason stat. A card shown immediately is faded in by
     * showAdColumn; without one, requestColumnAd starts an asynchronous load. Unsupported screens
     * only report stats.
     */
    private void refreshAdColumn() {
        adColumnLayout.removeAllViews();
        if (DeviceUtils.isAdScreenSupported(mContext)) {
            View adView = null;
            if (columnAdManager.shouldShowAd()) {
                adView = columnAdManager.createColumnCardView();
                if (adView != null) {
                    adColumnLayout.addView(adView);
                    long currTime = AppUsageManager.getInstance().getColumnAdTime();
                    // The value read from getColumnAdTime is stored as the column ad show time.
                    AppUsageManager.getInstance().setColumnAdShowTime(currTime);

                    StatsReporter.reportValue(mContext, "ds_ock",
                            "ds_ocsv", 1);
                } else {
                    StatsReporter.reportValue(mContext, "ds_ocsfk",
                            "ds_oncuv", 1);
                }
            } else {
                StatsReporter.reportValue(mContext, "ds_ocsfk",
                        "ds_ocuv", 1);
            }

            if (adView != null) {
                showAdColumn();
                StatsReporter.reportValue(mContext, "ds_cacsfk",
                        String.valueOf(4), 1);
            } else {
                requestColumnAd();
            }
        } else {
            StatsReporter.reportValue(mContext, "ds_ocsfk", columnAdManager
                    .shouldShowAd() ? "ds_onnav" : "ds_onndv", 1);
            StatsReporter.reportValue(mContext, "ds_cacsfk",
                    String.valueOf(2), 1);
        }
    }

    /**
     * True only on API 21+ with a nonzero navigation bar. It picks both the window flag in the
     * constructor and the bottom margin in initSwipeLayout.
     */
    private boolean needsNavigationMargin() {
        return !noNavigationBar && navigationBarHeight > 0 && //
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The load is posted to the column view's queue, so it starts after the current layout work;
     * when the column ad is disabled only a stat is reported.
     */
    private void requestColumnAd() {
        if (AppUsageManager.getInstance().isColumnAdEnabled()) {
            adColumnLayout.post(new Runnable() {

                @Override
                public void run() {
                    columnAdManager.loadAd(createAdLoadListener());
                }
            });
        } else {
            StatsReporter.reportValue(mContext, "ds_cacsfk", String.valueOf(1), 1);
        }
    }

    /**
     * Every view change in these callbacks is posted to adColumnLayout so it runs on the thread
     * that owns the view.
     */
    private ColumnAdCardManager.ColumnAdCallback createAdLoadListener() {
        return new ColumnAdCardManager.ColumnAdCallback() {

            @Override
            public void onAdLoaded(final View adView) {
                adColumnLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        // A load that finishes after removeView is dropped because viewShown is
                        // then false.
                        if (viewShown) {
                            adColumnLayout.addView(adView);
                            showAdColumn();
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int errorCode) {
                StatsReporter.reportValue(mContext, "ds_cacsfsk", String.valueOf
                        (errorCode), 1);
                adColumnLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        adColumnLayout.setVisibility(View.GONE);
                    }
                });
            }

            // Reports the clicked ad's source type and style (1 for new style, 2 otherwise); a
            // JSON error just skips the report.
            @Override
            public void onAdClicked(AdLoader loader) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ds_cacchk", String.valueOf(loader.getAdData().getSourceType()));
                    jsonObject.put("ds_cacszk", columnAdManager.isNewStyle() ? 1 : 2);
                    StatsReporter.reportJson(mContext.getApplicationContext(), "ds_cacck", jsonObject);
                } catch (JSONException e) {
                }
            }
        };
    }

    /**
     * The top margin depends on whether the search bar is visible, so updateSearchBar must run
     * first, as refreshContent does. The column then fades in over 500 ms.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void showAdColumn() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adColumnLayout.getLayoutParams();
        if (searchBarView.getVisibility() == View.VISIBLE) {
            params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen
                    .duswipe_column_ad_card_margin_top_search);
        } else {
            params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen
                    .duswipe_column_ad_card_margin_top_no_search);
        }

        adColumnLayout.setLayoutParams(params);
        adColumnLayout.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        adColumnLayout.startAnimation(animation);
    }

    /**
     * The bar shows only when both the user switch and the search key are on. A click opens the
     * search activity and closes the menu with triggers restored.
     */
    private void updateSearchBar() {
        boolean isSwitchOn = AppUsageManager.getInstance().isSearchBarEnabled();
        boolean isKeyEnable = AppUsageManager.getInstance().isSearchEnabled();
        if (isSwitchOn && isKeyEnable) {
            searchBarView.setVisibility(View.VISIBLE);
            StatsReporter.reportValue(mContext, "ds_sbk", "ds_sbsv", 1);
            Logger.info("DuSwipeWindowMgr", "SearchSwitch true");
            searchBarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.info("DuSwipeWindowMgr", "mSearchBarView onClick");
                    StatsReporter.reportValue(mContext, "ds_sbk", "ds_sbcv", 1);
                    Intent intentSearch = new Intent(mContext, SearchFragmentActivity.class);
                    Bundle yBundle = new Bundle();
                    // The selected search source goes into the extra bundle twice: as a string
                    // under one key and as an int under another.
                    yBundle.putString("searchSourceTagKey", Integer.toString(AdSearchConfig.selectedSearch));
                    intentSearch.putExtra("yahooBundleKey", yBundle);
                    yBundle.putInt("searchSidKey", AdSearchConfig.selectedSearch);

                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                    // Activity.
                    intentSearch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentSearch);
                    removeView(true);
                }
            });
            // Swaps the background on down and up to show a pressed state; returning false leaves
            // the event to the click listener.
            searchBarView.setOnTouchListener(new View.OnTouchListener() {

                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                searchBarView.setBackground(mContext.getResources().getDrawable(
                                        R.drawable.du_swipe_search_bar_pressed_bg));
                            } else {
                                searchBarView.setBackgroundResource(R.drawable.du_swipe_search_bar_pressed_bg);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                searchBarView.setBackground(mContext.getResources().getDrawable(
                                        R.drawable.du_swipe_search_bar_normal_bg));
                            } else {
                                searchBarView.setBackgroundResource(R.drawable.du_swipe_search_bar_normal_bg);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        } else {
            searchBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: showAdColumn, reached through refreshAdColumn, reads the search bar
     * visibility that updateSearchBar sets.
     */
    private void refreshContent() {
        updateSearchBar();
        refreshAdColumn();
    }

    /**
     * Returns false without showing anything when a foreground package is excluded (checked only
     * on non-special devices), when the show occasion blocks the current app, or when the menu is
     * already shown. Otherwise it fills, attaches and reports the menu and returns true.
     */
    public boolean showView(SlideSide side) {
        Logger.info("DuSwipeWindowMgr", "FullScreenWindowManager:showView");

        // 根据应用过过滤逻辑判断是否需要显示菜单
        String[] info = AppMonitor.getInstance(mContext).getForegroundPackages();
        if (!DeviceUtils.isSpecialDevice()) {
            List<String> installedApps = AppUsageManager.getInstance().getExcludedPkgs();
            // With no foreground package info the exclusion check is skipped.
            if (info != null) {
                for (String pkg : info) {
                    if (installedApps.contains(pkg)) {
                        return false;
                    }
                }
            }
        }

        boolean onHomeScreen = DeviceUtils.isHomeScreen(mContext, info);
        if (!onHomeScreen) {
            int mode = AppUsageManager.getInstance().getShowOccasion();
            // Mode 0 blocks the menu over any app but the home screen. Mode 1 blocks it only
            // while the foreground is full screen, as set by globalLayoutListener.
            if (mode == 0 ||
                    (mode == 1
                            && fullScreen)) {
                return false;
            }
        }

        if (!viewShown) {
            viewShown = true;
            slideSide = side;
            // The else branch is the pre-21 case with a navigation bar: an EmptyActivity is
            // started behind the menu, and removeView closes it after the exit animation.
            if (noNavigationBar || navigationBarHeight <= 0 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Logger.DEBUG) {
                    Logger.debug("DuSwipeWindowMgr", "api >= 21 or no navigation bar, not need background " +
                            "activity");
                }
            } else {
                if (Logger.DEBUG) {
                    Logger.debug("DuSwipeWindowMgr", "api < 21 and navigation bar exist, start background " +
                            "activity");
                }

                EmptyActivity.show(mContext);
            }

            // Rebuilds the current "language-country" string, e.g. "en-US", for comparison with
            // lastLanguageCountry.
            if (localeBuffer == null) localeBuffer = new StringBuffer();
            localeBuffer.delete(0, localeBuffer.length());
            mLocale = mContext.getResources().getConfiguration().locale;
            localeBuffer.append(mLocale.getLanguage());
            localeBuffer.append("-");
            localeBuffer.append(mLocale.getCountry());

            Logger.info("DuSwipeWindowMgr", "last language - country = " + lastLanguageCountry + " - current" +
                    " language - country = " + localeBuffer.toString());
            // Inflates when there is no layout yet or the locale changed, e.g. "en-US" before and
            // "fr-FR" now. lastLanguageCountry is set by initSwipeLayout, so it is non-null once a
            // layout exists.
            if (swipeLayout == null || (lastLanguageCountry != null && localeBuffer != null && !lastLanguageCountry
                    .equals(localeBuffer.toString()))) {
                Logger.info("DuSwipeWindowMgr", "init menu view");
                initSwipeLayout();
            }

            // In the guide path the search bar, ad column and ad card are hidden; they are filled
            // only after the dialog is dismissed, through refreshContent.
            if (shouldShowFloatPointGuide()) {
                floatPointGuideView.setVisibility(View.VISIBLE);
                StatsReporter.reportValue(mContext, "ds_fpgpk", "ds_fpgps", 1);
                floatPointGuideActive = true;

                TextView guideButton = (TextView) floatPointGuideView.findViewById(R.id.float_point_guide_button);
                guideButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatsReporter.reportValue(mContext, "ds_fpgpk",
                                "ds_fpgpc", 1);

                        floatPointGuideDialog = new FloatPointGuideDialog(mContext);
                        // On dismiss the guide fades out over 500 ms and content is refreshed,
                        // both only if the menu is still shown. The callback is then cleared so it
                        // runs once.
                        floatPointGuideDialog.setDismissCallback(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (viewShown) {
                                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                                    animation.setDuration(500);
                                    floatPointGuideView.startAnimation(animation);
                                    animation.setAnimationListener(new AnimationListenerAdapter() {

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            super.onAnimationEnd(animation);
                                            floatPointGuideView.setVisibility(View.GONE);
                                        }
                                    });
                                    refreshContent();
                                }

                                if (floatPointGuideDialog != null) {
                                    floatPointGuideDialog.setDismissCallback(null);
                                }
                            }
                        });

                        floatPointGuideDialog.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // checkedId 0 dismisses with true. Any other id dismisses with
                                // false and clears floatPointGuideActive, so removeView will not
                                // report the guide stat.
                                if (checkedId == 0) {
                                    floatPointGuideDialog.dismissAndNotify(true);
                                } else {
                                    floatPointGuideDialog.dismissAndNotify(false);
                                    floatPointGuideActive = false;
                                }
                            }
                        });
                        floatPointGuideDialog.show();
                    }
                });

                swipeLayout.removeView(swipeAdView);
                searchBarView.setVisibility(View.GONE);
                adColumnLayout.setVisibility(View.GONE);
            } else {
                floatPointGuideView.setVisibility(View.GONE);
                refreshContent();
            }
            // The side must be set before reload so the menu rebuilds for that side.
            slideMenuView.setSlideSide(side);
            reloadMenu();

            // The triggers are taken down while the menu covers the screen; removeView(true) puts
            // them back.
            removeTriggerViews();

            // A layout still attached to the window manager is detached first, since adding an
            // already added view throws.
            if (swipeLayout != null && swipeLayout.getParent() != null) {
                mWindowManager.removeView(swipeLayout);
            }

            mWindowManager.addView(swipeLayout, windowLayoutParams);

            reportSlideStats(side, onHomeScreen);
            // 统计当前展现的菜单项
            DragCurveGridView curveGirdView = slideMenuView.getCurrentCurveView();
            slideMenuView.reportCurrentView(true);
            if (curveGirdView instanceof FavoriteCurveGridView) {
                StatsReporter.reportValue(mContext, "ds_smbc", "ds_fav", 1);
            } else if (curveGirdView instanceof RecentCurveGridView) {
                StatsReporter.reportValue(mContext, "ds_smbc", "ds_rec", 1);
            } else if (curveGirdView instanceof ToolsCurveGridView) {
                StatsReporter.reportValue(mContext, "ds_smbc", "ds_tool", 1);
            }

            return true;
        }

        return false;
    }

    /**
     * Reports whether the menu opened on the home screen and from which side; a JSON error just
     * skips the report.
     */
    private void reportSlideStats(SlideSide side, boolean onHomeScreen) {
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("ds_msihbk", onHomeScreen);
            jsobj.put("ds_msdbk", side == SlideSide.LEFT ? "ds_msdlbv" : "ds_msdrbv");
            StatsReporter.reportJson(mContext.getApplicationContext(), "ds_msbk", jsobj);
        } catch (JSONException e) {
        }
    }

    /**
     * Does nothing unless the guide is shown; contentLayout and longPressGuideView are set
     * whenever it is.
     */
    private void removeLongPressGuide() {
        if (longPressGuideShown) {
            slideMenuView.clearLongPressGuide();
            contentLayout.removeView(longPressGuideView);
            longPressGuideShown = false;
        }
    }

    /**
     * The ad card is detached at once, but the window is removed only when the menu's exit
     * animation ends. Meanwhile the guide is hidden and the ad column fades out. Passing
     * showTriggers true restores the edge triggers after removal. Returns false when the menu was
     * not shown.
     */
    public boolean removeView(final boolean showTriggers) {
        swipeLayout.removeView(swipeAdView);

        Logger.info("DuSwipeWindowMgr", "FullScreenWindowManager:removeView");
        if (viewShown) {
            viewShown = false;
            slideMenuView.startExitAnimation(new AnimationListenerAdapter() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    mWindowManager.removeView(swipeLayout);

                    EmptyActivity.close(mContext);
                    if (showTriggers) {
                        showTriggerViews(false);
                    }

                    if (longPressGuideShown) {
                        // The guide removal is posted to a Handler on the current thread so it
                        // runs after the animation callback returns.
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                removeLongPressGuide();
                            }
                        });
                    }
                }
            });

            if (longPressGuideShown) {
                longPressGuideView.setVisibility(View.GONE);
            }

            if (adColumnLayout.getVisibility() == View.VISIBLE) {
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                adColumnLayout.startAnimation(animation);
            }

            // Closing with the guide still active reports stat 5 and clears the flag.
            if (floatPointGuideActive) {
                StatsReporter.reportValue(mContext, "ds_cacsfk", String.valueOf(5), 1);
                floatPointGuideActive = false;
            }

            columnAdManager.reportLoadingStat();
            columnAdManager.destroy();

            return true;
        }

        return false;
    }

    /**
     * Returns early only when recreate is false, the main and bottom views of both sides exist,
     * and each add view exists or its side is disabled; so a disabled side forces a rebuild on
     * every call. Each rebuild also replaces triggerBaseView and its params through
     * createTriggerLayout.
     */
    private void recreateTriggerViews(Context context, boolean recreate) {
        if (!recreate && leftTriggerView != null && leftBottomTriggerView != null &&
                ((leftAddTriggerView != null) || !swipePrefs.isLeftSideEnabled()) && rightTriggerView != null && rightBottomTriggerView !=
                null && ((rightAddTriggerView != null) || !swipePrefs.isRightSideEnabled())) {
            return;
        }

        leftTriggerView = null;
        leftBottomTriggerView = null;
        rightTriggerView = null;
        rightBottomTriggerView = null;
        leftAddTriggerView = null;
        rightAddTriggerView = null;

        if (swipePrefs.isLeftSideEnabled()) {
            leftTriggerView = new SwipeWindowTriggerView(context,
                    SwipeWindowTriggerView.EnumTriggerSide.EnumTriggerSideLeft);
            leftBottomTriggerView = new SwipeWindowTriggerView(context,
                    SwipeWindowTriggerView.EnumTriggerSide.EnumTriggerSideLeftBottom);
            leftAddTriggerView = new SwipeWindowTriggerView(context,
                    SwipeWindowTriggerView.EnumTriggerSide.EnumTriggerSideLeftAdd);
        }

        if (swipePrefs.isRightSideEnabled()) {
            rightTriggerView = new SwipeWindowTriggerView(context,
                    SwipeWindowTriggerView.EnumTriggerSide.EnumTriggerSideRight);
            rightBottomTriggerView = new SwipeWindowTriggerView(context,
                    SwipeWindowTriggerView.EnumTriggerSide.EnumTriggerSideRightBottom);
            rightAddTriggerView = new SwipeWindowTriggerView(context,
                    SwipeWindowTriggerView.EnumTriggerSide.EnumTriggerSideRightAdd);
        }

        createTriggerLayout();
    }

    /**
     * Adds windows for each enabled side, then the base view with its layout listener, and enables
     * the trigger manager. triggerViewsShown is set even when an addView threw, so a failed show
     * is not retried until removeTriggerViews clears the flag.
     */
    public void showTriggerViews(boolean recreateTriggerViews) {
        // leftTriggerView is also null when the left side is disabled, so then the rebuild check
        // runs on each call.
        if (leftTriggerView == null || recreateTriggerViews) recreateTriggerViews(mContext, recreateTriggerViews);

        if (!triggerViewsShown) {
            try {
                if (swipePrefs.isLeftSideEnabled()) {
                    mWindowManager.addView(leftTriggerView, leftTriggerView.getWmLayoutParams());
                    mWindowManager.addView(leftBottomTriggerView, leftBottomTriggerView.getWmLayoutParams());
                    mWindowManager.addView(leftAddTriggerView, leftAddTriggerView.getWmLayoutParams());
                    Logger.info("DuSwipeWindowMgr", "showTriggerView left");
                }

                if (swipePrefs.isRightSideEnabled()) {
                    mWindowManager.addView(rightTriggerView, rightTriggerView.getWmLayoutParams());
                    mWindowManager.addView(rightBottomTriggerView, rightBottomTriggerView.getWmLayoutParams());
                    mWindowManager.addView(rightAddTriggerView, rightAddTriggerView.getWmLayoutParams());
                    Logger.info("DuSwipeWindowMgr", "showTriggerView right");
                }

                mWindowManager.addView(triggerBaseView, triggerLayoutParams);
                triggerBaseView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                SwipeTriggerManager.getInstance(mContext).enable();
            } catch (Exception e) {
                Logger.error("DuSwipeWindowMgr", "showTriggerView", e);
            }

            triggerViewsShown = true;
        }
    }

    /**
     * Removes every non-null trigger view and the base view, then detaches the listener and
     * disables the trigger manager; an exception skips the remaining steps, and the flag is
     * cleared either way.
     */
    public void removeTriggerViews() {
        if (triggerViewsShown) {
            try {
                if (leftTriggerView != null) {
                    mWindowManager.removeView(leftTriggerView);
                    Logger.info("DuSwipeWindowMgr", "remove TriggerView left");
                }

                if (leftBottomTriggerView != null) {
                    mWindowManager.removeView(leftBottomTriggerView);
                    Logger.info("DuSwipeWindowMgr", "remove TriggerView left bottom");
                }

                if (leftAddTriggerView != null) {
                    mWindowManager.removeView(leftAddTriggerView);
                    Logger.info("DuSwipeWindowMgr", "remove TriggerView left add");
                }

                if (rightTriggerView != null) {
                    mWindowManager.removeView(rightTriggerView);
                    Logger.info("DuSwipeWindowMgr", "remove TriggerView right");
                }

                if (rightBottomTriggerView != null) {
                    mWindowManager.removeView(rightBottomTriggerView);
                    Logger.info("DuSwipeWindowMgr", "remove TriggerView right bottom");
                }

                if (rightAddTriggerView != null) {
                    mWindowManager.removeView(rightAddTriggerView);
                    Logger.info("DuSwipeWindowMgr", "remove TriggerView right add");
                }

                if (triggerBaseView != null) {
                    mWindowManager.removeView(triggerBaseView);
                }

                // The listener is detached from the current base view before a later
                // createTriggerLayout can replace it.
                triggerBaseView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                SwipeTriggerManager.getInstance(mContext).disable();
            } catch (Exception e) {
                Logger.error("DuSwipeWindowMgr", "removeTriggerView", e);
            }

            triggerViewsShown = false;
        }
    }

    public void reloadMenu() {
        slideMenuView.reload();
    }

    /**
     * Acts only while the app is enabled: landscape takes the triggers down, portrait removes them
     * and builds fresh ones.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (LazySwipeApp.getInstance().isEnabled()) {
            if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) removeTriggerViews();
            else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
                removeTriggerViews();
                showTriggerViews(true);
            }
        }
    }

    /**
     * One pixel wide, full height, top-left and not focusable, so it never takes key focus; only
     * its measured height is used.
     */
    private void createTriggerLayout() {
        triggerLayoutParams = new WindowManager.LayoutParams();
        triggerLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? //
                WindowManager.LayoutParams.TYPE_TOAST : //
                WindowManager.LayoutParams.TYPE_PHONE;
        triggerLayoutParams.format = PixelFormat.TRANSLUCENT;
        triggerLayoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | //
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        triggerLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        triggerLayoutParams.width = 1;
        triggerLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        triggerBaseView = new View(mContext);
    }

    /**
     * Rebuilds the ad card only when one already exists.
     */
    public void refreshAd() {
        if (swipeAdView != null) {
            createAdView();
        }
    }

    /**
     * Drops the old card, detaching its listener and stopping its animators first. The new card is
     * added to the layout only when the screen supports ads, the manager uses the new style and
     * canShowAd agrees; each refusal reports its own stat. swipeAdView keeps the new card even
     * when it is not added.
     */
    private void createAdView() {
        if (swipeAdView != null) {
            swipeAdView.setOnAdViewEventListener(null);
            swipeAdView.cancelAnimators();
            swipeLayout.removeView(swipeAdView);
            swipeAdView = null;
        }

        swipeAdView = new SwipeAdView(mContext, slideSide);
        swipeAdView.setOnAdViewEventListener(adViewEventListener);
        if (DeviceUtils.isAdScreenSupported(mContext)) {
            if (columnAdManager.isNewStyle()) {
                //先判断当天有没有超过了limt
                if (canShowAd()) {
                    //统计展现次数
                    int showTimesInDay = swipePrefs.getAdShowCount();
                    swipePrefs.setAdShowCount(showTimesInDay + 1);
                    swipePrefs.increaseDailyAdShowCount();
                    //统计展现次数+1
                    StatsReporter.reportValue(LazySwipeApp.getInstance().getContext(), "ds_eabk",
                            "ds_esbv", 1);
                    swipeLayout.addView(swipeAdView);
                    showTimesInDay = AppUsageManager.getInstance().getAdViewShowCount();
                    AppUsageManager.getInstance().setAdViewShowCount(showTimesInDay + 1);
                } else {
                    StatsReporter.reportValue(mContext, "ds_dsfk",
                            "ds_dsfov", 1);
                }
            } else {
                StatsReporter.reportValue(mContext, "ds_dsfk",
                        "ds_dsfba", 1);
            }
        } else {
            StatsReporter.reportValue(mContext, "ds_dsfk",
                    "ds_dsfnv", 1);
        }
    }

    /**
     * Uses a 24-hour window (86,400,000 ms). If more than that has passed since the stored start,
     * the window restarts now with the daily count reset and true is returned. Otherwise it is
     * true only while the daily count is below the limit: with limit 3, count 2 gives true and
     * count 3 false. The count itself is raised by createAdView.
     */
    private boolean canShowAd() {
        if (swipePrefs.isAdEnabled()) {
            long cachedTime = swipePrefs.getAdShowDayStart();
            long currentTime = System.currentTimeMillis();
            long t = 1000 * 60 * 60 * 24;
            if (currentTime - cachedTime > t) {
                swipePrefs.setAdShowDayStart(currentTime);
                swipePrefs.resetDailyAdShowCount();
                return true;
            } else {
                int cachedCount = swipePrefs.getDailyAdShowCount();
                int maximumCount = swipePrefs.getDailyAdShowLimit();
                if (cachedCount < maximumCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirrors viewShown: true from a successful showView until removeView, including during the
     * exit animation.
     */
    public boolean isShowing() {
        return viewShown;
    }
}
