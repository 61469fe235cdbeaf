package com.daldato.lazyswipe;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.daldato.lazyswipe.adapter.EditAppAdapter;
import com.daldato.lazyswipe.dialog.FavoritePicker;
import com.daldato.lazyswipe.item.ContentItem;
import com.daldato.lazyswipe.provider.CameraHelper;
import com.daldato.lazyswipe.provider.FavoriteItemSource;
import com.daldato.lazyswipe.service.LazySwipeConfig;
import com.daldato.lazyswipe.ui.SlideSide;
import com.daldato.lazyswipe.utils.AppUsageManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LazySwipeRulesTest {
    private Application app;
    private AppUsageManager prefs;

    @Before
    public void setUp() throws Exception {
        app = LazySwipeTestSupport.start("http://127.0.0.1:1/none");
        prefs = AppUsageManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        LazySwipeTestSupport.reset();
    }

    /**
     * Tries the right side, reports whether the menu showed, then closes it so the next try starts
     * closed.
     */
    private boolean opens() {
        LazySwipeApp swipe = LazySwipeApp.getInstance();
        swipe.enableSlide(SlideSide.RIGHT);
        shadowOf(getMainLooper()).idle();
        boolean shown = swipe.isMenuShowing();
        swipe.disableSlide(false);
        shadowOf(getMainLooper()).idle();
        return shown;
    }

    @Test
    public void triggerIsRefusedByOccasionAndExcludedApps() {
        LazySwipeApp.getInstance().setSwipeSwitch(true);
        shadowOf(getMainLooper()).idle();
        LazySwipeTestSupport.setForeground(app, "com.example.game");

        // Home and apps not in full screen: the foreground here fills the screen.
        prefs.setShowOccasion(1);
        // Occasion values as used here: 0 is home only, 1 is home and non-full-screen apps, 2 is
        // everywhere.
        assertFalse(opens());
        // Home screen only: refused over an app, allowed over the home screen.
        prefs.setShowOccasion(0);
        assertFalse(opens());
        LazySwipeTestSupport.setForeground(app, LazySwipeTestSupport.LAUNCHER);
        assertTrue(opens());
        // Everywhere, except over a do-not-disturb app.
        prefs.setShowOccasion(2);
        LazySwipeTestSupport.setForeground(app, "com.example.game");
        assertTrue(opens());
        // The excluded list overrides occasion 2.
        LazySwipeConfig.getInstance().setExcludedPkgs(Arrays.asList("com.example.game"));
        assertFalse(opens());
    }

    @Test
    public void recentAppsKeepTheNineNewestWithoutRepeats() {
        LazySwipeConfig config = LazySwipeConfig.getInstance();
        // Ten apps app0 to app9. Then app5 comes again, followed by this app's own package and the
        // launcher.
        for (int i = 0; i < 10; i++) {
            config.onForegroundAppChanged(new String[]{"app" + i});
        }
        config.onForegroundAppChanged(new String[]{"app5"});
        config.onForegroundAppChanged(new String[]{app.getPackageName()});
        config.onForegroundAppChanged(new String[]{LazySwipeTestSupport.LAUNCHER});

        // app5 moves to the front instead of repeating. Neither this app nor the launcher is
        // recorded, and the oldest, app0, drops out at nine.
        assertEquals(Arrays.asList("app5", "app9", "app8", "app7", "app6", "app4", "app3", "app2", "app1"),
                prefs.getRecentPkgs());
    }

    @Test
    public void favouritesKeepTheirOrderUpToNine() {
        List<String> favourites = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            String pkg = "com.example.fav" + i;
            LazySwipeTestSupport.installApp(app, pkg, Intent.CATEGORY_LAUNCHER);
            // Inserting at the front makes the list run fav9 down to fav0, so fav0 is the tenth
            // entry.
            favourites.add(0, pkg);
        }
        prefs.setFirstShow(false);
        prefs.setFavoriteApps(favourites);

        List<ContentItem> items = new FavoriteItemSource().getItems();
        // Only the first nine are shown, in the stored order.
        assertEquals(9, items.size());
        for (int i = 0; i < 9; i++) {
            assertEquals(favourites.get(i), items.get(i).getKey());
        }

        // The picker refuses a tenth app.
        FavoritePicker picker = new FavoritePicker(app, favourites.subList(0, 9));
        // The picker starts with nine chosen, so selecting fav0 would make ten.
        picker.show();
        android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.edit_app_gridview);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("com.example.fav0".equals(((EditAppAdapter.EditAppItem) grid.getAdapter().getItem(i)).packageName)) {
                position = i;
            }
        }
        picker.onItemClick(grid, new View(app), position, 0);
        assertEquals(app.getString(R.string.swipe_edit_app_dialog_limit), ShadowToast.getTextOfLatestToast());
        // Refused with a toast, the item stays unselected.
        assertFalse(((EditAppAdapter.EditAppItem) grid.getAdapter().getItem(position)).selected);
    }

    @Test
    public void smallServerCountsAreReadAsLongs() throws Exception {
        // The JSON parser hands back 5 as an int, and it must still be read.
        prefs.applyServerConfig(new JSONObject("{\"column_ad_accept_count\":5}"));
        assertEquals(5, prefs.getAcceptCount());
    }

    private ContentItem tool(String key) {
        return new CameraHelper(app).getToggle(key);
    }

    @Test
    public void eachToggleChangesItsSetting() {
        // The tools live in the menu, which a tool refreshes after its change.
        prefs.setShowOccasion(2);
        assertTrue(opens());
        View view = new View(app);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the toggle has to turn it on.
        wifi.setWifiEnabled(false);
        tool("wifi").onClick(view);
        assertTrue(wifi.isWifiEnabled());

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        tool("bluetooth").onClick(view);
        assertTrue(bluetooth.isEnabled());

        tool("air_plane").onClick(view);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));

        tool("screen_rotation").onClick(view);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));

        // From automatic brightness the tool switches to manual and opens the brightness screen.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        tool("brightness").onClick(view);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(BrightnessChangeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // One tap takes the ringer from normal to vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ContentItem sound = tool("sound");
        assertEquals(app.getString(R.string.item_sound), sound.getLabel());
        sound.onClick(view);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // The mobile data tool needs the telephony feature and a ready SIM before it acts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setDataEnabled(false);
        tool("mobile_data").onClick(view);
        assertTrue(telephony.isDataEnabled());

        tool("gps").onClick(view);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        tool("swipe_setting").onClick(view);
        assertEquals("com.daldato.lazyswipe.ACTION_SWIPE_SETTING", shadowOf(app).getNextStartedActivity().getAction());

        LazySwipeTestSupport.installApp(app, "com.example.camera", Intent.CATEGORY_LAUNCHER);
        // The camera tool resolves image capture. This makes a system app answer it and expects
        // that package to be launched.
        ResolveInfo capture = new ResolveInfo();
        capture.activityInfo = new ActivityInfo();
        capture.activityInfo.packageName = "com.example.camera";
        capture.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), capture);
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.camera";
        // One ApplicationInfo is shared by the resolve info and the installed package, so both
        // carry the system flag.
        system.applicationInfo = capture.activityInfo.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = "com.example.camera";
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);
        tool("camera").onClick(view);
        assertEquals("com.example.camera", shadowOf(app).getNextStartedActivity().getPackage());

        ContentItem flashlight = tool("flashlight");
        // Each tap flips the flashlight, and the icon resource follows its state.
        flashlight.onClick(view);
        assertEquals(R.drawable.tile_flaishlight_on, shadowOf(flashlight.getDrawable()).getCreatedFromResId());
        flashlight.onClick(view);
        assertEquals(R.drawable.tile_flaishlight_off, shadowOf(flashlight.getDrawable()).getCreatedFromResId());

        tool("search").onClick(view);
        assertEquals("com.duapps.ad.search.SearchFragmentActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
