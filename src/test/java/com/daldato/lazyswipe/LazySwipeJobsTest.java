package com.daldato.lazyswipe;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.view.WindowManager;

import com.daldato.lazyswipe.config.WorkerThread;
import com.daldato.lazyswipe.adapter.EditAppAdapter;
import com.daldato.lazyswipe.dialog.FavoritePicker;
import com.daldato.lazyswipe.item.ContentItem;
import com.daldato.lazyswipe.item.FavoriteAddItem;
import com.daldato.lazyswipe.ui.DragCurveGridView;
import com.daldato.lazyswipe.ui.FloatHelperView;
import com.daldato.lazyswipe.ui.GuideView;
import com.daldato.lazyswipe.ui.SwipeTriggerManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.daldato.lazyswipe.ui.SlideMenuView;
import com.daldato.lazyswipe.ui.SlideSide;
import com.daldato.lazyswipe.ui.SwipeMainLayout;
import com.daldato.lazyswipe.ui.SwipeWindowTriggerView;
import com.daldato.lazyswipe.utils.AppUsageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LazySwipeJobsTest {

    @After
    public void tearDown() throws Exception {
        // Each test boots its own app state, which must be cleared so singletons don't carry over.
        LazySwipeTestSupport.reset();
    }

    /**
     * Copies the views the shadow window manager holds, so the caller's loop works on a fixed
     * list.
     */
    private static List<View> windows(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return new ArrayList<View>(((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews());
    }

    @Test
    public void switchOnShowsTheTriggersAndASwipeOpensTheMenu() throws Exception {
        // No test server listens at this config address.
        Application app = LazySwipeTestSupport.start("http://127.0.0.1:1/none");
        LazySwipeApp swipe = LazySwipeApp.getInstance();
        swipe.enableOnFirstRun();
        // The trigger windows are added from posted work, so the main looper has to run first.
        shadowOf(getMainLooper()).idle();

        assertTrue(AppUsageManager.getInstance().isConnected());
        int strips = 0;
        for (View v : windows(app)) {
            if (v instanceof SwipeWindowTriggerView) {
                strips++;
            }
        }
        assertEquals(6, strips);

        // Robolectric has no status bar, so the trigger probe measures a full-screen foreground.
        AppUsageManager.getInstance().setShowOccasion(2);
        swipe.enableSlide(SlideSide.LEFT);
        shadowOf(getMainLooper()).idle();
        SwipeMainLayout menu = null;
        for (View v : windows(app)) {
            if (v instanceof SwipeMainLayout) {
                menu = (SwipeMainLayout) v;
            }
        }
        assertNotNull(menu);
        assertTrue(swipe.isMenuShowing());
        SlideMenuView slideMenuView = (SlideMenuView) menu.findViewById(R.id.slide_menu_view);
        // The page icons turn the fan to their own page.
        menu.findViewById(R.id.recent_image).performClick();
        // One second of looper time lets the fan finish turning before the current page is
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(menu.findViewById(R.id.recent_curve_grid_view), slideMenuView.getCurrentCurveView());
        menu.findViewById(R.id.tools_image).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(menu.findViewById(R.id.tools_curve_grid_view), slideMenuView.getCurrentCurveView());
        // Each tool's icon and label lie whole on the screen, centred on its point of the inner
        // (4 tools) or outer (5 tools) arc around the corner.
        ViewGroup tools = slideMenuView.getCurrentCurveView();
        // Nine tools: the first four sit on the inner arc and the other five on the outer one.
        assertEquals(9, tools.getChildCount());
        double[] radius = new double[9];
        for (int i = 0; i < 9; i++) {
            View cell = tools.getChildAt(i);
            View content = (View) cell.findViewById(R.id.image_icon).getParent();
            int left = cell.getLeft() + content.getLeft();
            int top = cell.getTop() + content.getTop();
            assertTrue(left >= 0 && left + content.getWidth() <= tools.getWidth() && top >= 0 && top + content.getHeight() <= tools.getHeight());
            // This is the distance from the grid's bottom-left corner to the centre of the icon
            // and label, with y counted up from the bottom edge.
            radius[i] = Math.hypot(left + content.getWidth() / 2.0, tools.getHeight() - top - content.getHeight() / 2.0);
        }
        for (int i = 1; i < 9; i++) {
            // Each tool is compared with the first tool on its arc, index 0 or 4, and may differ
            // by 2 px.
            assertEquals(radius[i < 4 ? 0 : 4], radius[i], 2);
        }
        swipe.disableSlide(true);
        shadowOf(getMainLooper()).idle();

        // In float-point mode a tap on the float helper opens the menu too.
        AppUsageManager.getInstance().setTriggerMode(1);
        // A refresh is needed for the trigger manager to swap the strips for the float helper
        // after the mode change.
        SwipeTriggerManager.getInstance(app).refresh();
        View floatHelper = null;
        for (View v : windows(app)) {
            if (v instanceof FloatHelperView) {
                floatHelper = v;
            }
        }
        // If no float helper window was added, floatHelper is still null and the click throws.
        floatHelper.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(swipe.isMenuShowing());

        // Switched off by the user, the triggers go.
        swipe.disableSlide(false);
        swipe.setSwipeSwitch(false);
        shadowOf(getMainLooper()).idle();
        for (View v : windows(app)) {
            assertFalse(v instanceof SwipeWindowTriggerView || v instanceof FloatHelperView);
        }
    }

    /**
     * Occasion 2 shows the menu everywhere, so the foreground app cannot block it. Returns null if
     * no menu window appears.
     */
    private static SwipeMainLayout openMenu(Context context) {
        AppUsageManager.getInstance().setShowOccasion(2);
        LazySwipeApp.getInstance().enableSlide(SlideSide.LEFT);
        shadowOf(getMainLooper()).idle();
        for (View v : windows(context)) {
            if (v instanceof SwipeMainLayout) {
                return (SwipeMainLayout) v;
            }
        }
        return null;
    }

    @Test
    public void fanMenuShowsRecentAppsFromTheMonitorAndLaunchesThem() throws Exception {
        Application app = LazySwipeTestSupport.start("http://127.0.0.1:1/none");
        LazySwipeTestSupport.installApp(app, "com.example.mail", Intent.CATEGORY_LAUNCHER);
        AppUsageManager.getInstance().setFirstShow(false);
        LazySwipeApp.getInstance().setSwipeSwitch(true);
        // As from Android 5.1 on, the process list holds only this app; with usage access the
        // foreground-app monitor reads the mail app, the last used, from the usage stats.
        LazySwipeTestSupport.setForeground(app, app.getPackageName());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setFirstTimeStamp(now - 60000).setLastTimeStamp(now).setLastTimeUsed(now - 1000).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.news").setFirstTimeStamp(now - 60000).setLastTimeStamp(now).setLastTimeUsed(now - 50000).build());
        // Two seconds of looper time let the foreground-app monitor poll the usage stats.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("com.example.mail"), AppUsageManager.getInstance().getRecentPkgs());

        SwipeMainLayout menu = openMenu(app);
        GridView recent = (GridView) menu.findViewById(R.id.recent_curve_grid_view);
        ContentItem item = (ContentItem) recent.getAdapter().getItem(0);
        assertEquals("com.example.mail", item.getKey());
        // Clicking a recent app launches its package and closes the menu.
        recent.performItemClick(null, 0, 0);
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getPackage());
        shadowOf(getMainLooper()).idle();
        assertFalse(LazySwipeApp.getInstance().isMenuShowing());

        // A favourite is added through the picker and removed in edit mode.
        menu = openMenu(app);
        GridView favourites = (GridView) menu.findViewById(R.id.favorite_curve_grid_view);
        assertTrue(favourites.getAdapter().getItem(0) instanceof FavoriteAddItem);
        // While nothing is saved, position 0 holds the add item, and clicking it opens the picker.
        favourites.performItemClick(null, 0, 0);
        FavoritePicker picker = (FavoritePicker) ShadowDialog.getLatestDialog();
        GridView choices = (GridView) picker.findViewById(R.id.edit_app_gridview);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if ("com.example.mail".equals(((EditAppAdapter.EditAppItem) choices.getAdapter().getItem(i)).packageName)) {
                // The picker is driven directly with a stand-alone view, so only its own selection
                // logic runs.
                picker.onItemClick(choices, new View(app), i, 0);
            }
        }
        picker.findViewById(R.id.edit_app_dialog_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("com.example.mail"), AppUsageManager.getInstance().getFavoriteApps());
        assertEquals("com.example.mail", ((ContentItem) favourites.getAdapter().getItem(0)).getKey());
        ((DragCurveGridView) favourites).beginDrag(0);
        // After beginDrag turns on edit mode, a new view for position 0 carries the delete icon,
        // and clicking it removes the favourite.
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.del_icon).performClick();
        assertTrue(AppUsageManager.getInstance().getFavoriteApps().isEmpty());

        // Back leaves edit mode first, then closes the menu.
        View slideMenu = menu.findViewById(R.id.slide_menu_view);
        slideMenu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(((DragCurveGridView) favourites).isEditing());
        assertTrue(LazySwipeApp.getInstance().isMenuShowing());
        slideMenu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(LazySwipeApp.getInstance().isMenuShowing());
    }

    @Test
    public void settingsSwitchTurnsTheSwipeOffAndTheGuideComesOnTheThirdOpening() throws Exception {
        Application app = LazySwipeTestSupport.start("http://127.0.0.1:1/none");
        LazySwipeApp.getInstance().enableOnFirstRun();
        shadowOf(getMainLooper()).idle();

        LazySwipeApp.getInstance().openSettingPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.daldato.lazyswipe.ACTION_SWIPE_SETTING", intent.getAction());
        // The activity is built from the started intent so that it sees the same action.
        DuSwipeSettingActivity settings = Robolectric.buildActivity(DuSwipeSettingActivity.class, intent).setup().get();
        // The first opening after the first run shows the swipe guide, once.
        ViewGroup content = (ViewGroup) settings.findViewById(R.id.setting_content);
        // The guide is added as the last child of the settings content.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof GuideView);
        assertFalse(AppUsageManager.getInstance().getFirstRunFlag());
        ListView list = (ListView) settings.findViewById(R.id.setting_menu_list);
        // The ListView has no children until its items are populated, and child 0 is the swipe
        // switch.
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(AppUsageManager.getInstance().isConnected());
        // Switched off after the guide has cleared its flag, the swipe stays off at the next start.
        LazySwipeApp.getInstance().enableOnFirstRun();
        shadowOf(getMainLooper()).idle();
        assertFalse(AppUsageManager.getInstance().isConnected());

        // The trigger area screen saves the size and the sides on OK.
        TriggerAreaActivity area = Robolectric.buildActivity(TriggerAreaActivity.class).setup().get();
        ((SeekBar) area.findViewById(R.id.area_seekbar)).setProgress(80);
        // Clicking the bottom-left box clears it, which turns the left side off. Nothing is saved
        // until OK.
        area.findViewById(R.id.bottom_left_checkbox).performClick();
        area.findViewById(R.id.trigger_area_ok).performClick();
        assertEquals(80, AppUsageManager.getInstance().getTriggerAreaPercent());
        assertFalse(AppUsageManager.getInstance().isLeftSideEnabled());
        assertTrue(area.isFinishing());

        // Ten openings in a row. The floating-point guide appears only on the third and the tenth,
        // indices 2 and 9.
        boolean[] guideShown = new boolean[10];
        for (int i = 0; i < 10; i++) {
            SwipeMainLayout menu = openMenu(app);
            guideShown[i] = menu.findViewById(R.id.float_point_guide_view).getVisibility() == View.VISIBLE;
            LazySwipeApp.getInstance().disableSlide(false);
            shadowOf(getMainLooper()).idle();
        }
        assertArrayEquals(new boolean[]{false, false, true, false, false, false, false, false, false, true}, guideShown);
    }

    @Test
    public void columnAdWithoutFillStaysHiddenAndTheWebPageOpensItsUrl() throws Exception {
        Application app = LazySwipeTestSupport.start("http://127.0.0.1:1/none");
        SwipeMainLayout menu = openMenu(app);
        shadowOf(getMainLooper()).idle();
        // With no ad fill the column ad stays GONE and leaves no empty space.
        assertEquals(View.GONE, menu.findViewById(R.id.ad_column_view).getVisibility());

        DuWebActivity.open(app, "http://127.0.0.1/page");
        Intent intent = shadowOf(app).getNextStartedActivity();
        DuWebActivity web = Robolectric.buildActivity(DuWebActivity.class, intent).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void serverConfigIsStoredAndTheListenersHearIt() throws Exception {
        // Port 0 lets the system choose a free port. The handler echoes the pkg query parameter in
        // the click URL, so the test can check which package was sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/conf", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String pkg = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("pkg");
                byte[] body = ("{\"column_ad_click_url\":\"http://127.0.0.1/" + pkg + "\",\"search_enabled\":false}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            // An array, so the anonymous listener can write the result back.
            final boolean[] heard = new boolean[1];
            Application app = LazySwipeTestSupport.start("http://127.0.0.1:" + server.getAddress().getPort() + "/conf");
            LazySwipeApp.getInstance().addConfigListener(new LazySwipeApp.ConfigListener() {
                @Override
                public void onConfigChanged(boolean success) {
                    heard[0] = success;
                }
            });
            // Waits up to 10 s for the worker thread to end. The idle after it delivers the
            // listener calls posted to the main looper.
            WorkerThread.getInstance().join(10000);
            shadowOf(getMainLooper()).idle();
            assertTrue(heard[0]);
            assertEquals("http://127.0.0.1/" + app.getPackageName(), AppUsageManager.getInstance().getColumnAdClickUrl());
            assertFalse(AppUsageManager.getInstance().isSearchEnabled());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
