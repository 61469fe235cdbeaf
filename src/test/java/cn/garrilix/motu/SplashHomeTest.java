package cn.garrilix.motu;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.garrilix.gpucamera.ActivityGPUCamera;
import cn.garrilix.motu.ad.blurredPic.BlurredPicManager;
import cn.garrilix.motu.ad.blurredPic.BlurredPicPrefs;
import cn.garrilix.motu.ad.blurredPic.DeblurringView;
import cn.garrilix.motu.ad.enter.EnterAdConfig;
import cn.garrilix.motu.ad.enter.EnterAdController;
import cn.garrilix.motu.iconchange.IconChangeConfig;
import cn.garrilix.motu.iconchange.IconChangeReceiver;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.splash.SplashActivity;
import cn.garrilix.motu.splash.SplashConfig;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.image.cache.CacheUtils;

import com.daldato.outerads.ad.splash.SplashScreenAdActivity;
import com.duapps.ad.AdError2;
import com.duapps.ad.AdListener;
import com.duapps.ad.AdLoader;
import com.jakewharton.disklrucache.DiskLruCache;
import com.photo.beautycamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash screen and the home screen: timing, the pause path, the buttons, the blurred
 * picture, double back, the enter ad's gates and the launcher's red-tip alias.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashHomeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.boot();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.forgetSingletons();
    }

    @Test
    public void splashOpensTheCameraAfterItsShowTimeAndIgnoresBack() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // A back press during the splash is ignored.
        splash.onBackPressed();
        // At 100 ms short of the show time nothing has started. The 200 ms that follow put the
        // clock 100 ms past it.
        AppTestSupport.runFor(SplashConfig.getSplashShowTime() - 100);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        AppTestSupport.runFor(200);
        assertEquals(ActivityGPUCamera.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashComingBackGoesStraightOnAndAnAdGoesToTheAdScreen() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        // While stopped, the splash starts nothing. Twice the show time makes sure its timer has
        // elapsed.
        controller.pause().stop();
        AppTestSupport.runFor(SplashConfig.getSplashShowTime() * 2);
        assertNull(shadowOf(app).getNextStartedActivity());
        // On coming back, the splash goes straight to the camera without waiting again.
        controller.restart().start().resume();
        assertEquals(ActivityGPUCamera.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SplashActivity withAd = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // Once a splash ad is reported, the same timer leads to the ad screen instead of the
        // camera.
        withAd.onSplashAdUpdate(1);
        AppTestSupport.runFor(SplashConfig.getSplashShowTime() + 100);
        assertEquals(SplashScreenAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOpensCameraAndPickerTogglesTheMenuAndShowsTheBlurredPicture() {
        // With a back camera, the photo button opens the camera. Without one, as in
        // homeWithoutCameraExplainsAndDoubleBackExits, it shows a notice instead.
        AppTestSupport.addBackCamera();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();

        home.findViewById(R.id.llyt_takephoto).performClick();
        assertEquals(ActivityGPUCamera.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.effects_layout).performClick();
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        View menu = home.findViewById(R.id.menu_view);
        home.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        home.findViewById(R.id.menu).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        // The banner slot shows a bundled blurred picture over its sharp copy, with the guide.
        FrameLayout banner = (FrameLayout) home.findViewById(R.id.main_banner);
        assertEquals(2, banner.getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.long_press_guide).getVisibility());

        // A long press clears it: the deblurring view opens; back closes it and keeps the home.
        banner.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppTestSupport.runFor(1200);
        FrameLayout deblurring = (FrameLayout) home.findViewById(R.id.deblurring_pic_container);
        assertTrue(deblurring.getChildAt(0) instanceof DeblurringView);
        home.onBackPressed();
        // Back empties the deblurring container rather than leaving the home screen.
        assertEquals(0, deblurring.getChildCount());
        assertFalse(home.isFinishing());

        // Switched off for organic users (this one is), the slot is left to the banner ad.
        BlurredPicPrefs.applyConfig("{\"bl_org_switch\":false}");
        // A fresh home screen is built so the new config is read on creation.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((FrameLayout) home.findViewById(R.id.main_banner)).getChildCount());
    }

    @Test
    public void blurredPicturesAllCachedEndTheDownloadCycle() throws Exception {
        // On wifi, with the one listed picture already cached, the cycle counts it and stops.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The picture is cached under the same directory and hashed key the manager uses, so it
        // counts as already downloaded.
        String url = "http://pics.example/1.jpg";
        DiskLruCache cache = DiskLruCache.open(CacheUtils.getDiskCacheDir(app, "blurred_image"), 1, 1, 1024 * 1024);
        DiskLruCache.Editor editor = cache.edit(CacheUtils.hashKeyForDisk(url));
        editor.set(0, "picture");
        editor.commit();
        // The cache is closed so its journal is written before the manager opens the same
        // directory.
        cache.close();
        // The value is committed so the list is in place before the manager is built.
        app.getSharedPreferences("deblurring", 0).edit().putString("bl_pic_url", "[\"" + url + "\"]").commit();
        // Dropping the singleton makes getInstance build a new manager that reads the state set up
        // above.
        ReflectionHelpers.setStaticField(BlurredPicManager.class, "sInstance", null);

        BlurredPicManager.getInstance();
        // The index stands one past the only listed picture, which ends the cycle.
        assertEquals(1, BlurredPicPrefs.getDownloadIndex());
    }

    @Test
    public void homeWithoutCameraExplainsAndDoubleBackExits() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.llyt_takephoto).performClick();
        // The notice is added through a fragment transaction, so pending ones run before the
        // lookup.
        home.getFragmentManager().executePendingTransactions();
        assertNotNull(home.getFragmentManager().findFragmentByTag(""));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The field is static and carries over between tests. Resetting it makes the next press
        // count as the first.
        MainActivity.lastBackPressTime = 0;
        home.onBackPressed();
        assertEquals(app.getString(R.string.tap_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second press right after the toast exits.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Leaving schedules the red tip (the switch is on by default).
        boolean redTipAlarm = false;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            redTipAlarm |= intent.getComponent() != null
                    && IconChangeReceiver.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(redTipAlarm);
    }

    @Test
    public void enterAdLoadsOnlyWithinItsGates() throws Exception {
        // Non-organic users skip the wait after install.
        AppPrefs.setOrganic(false);
        assertTrue(loads());

        EnterAdConfig.parseEnterAd("{\"en_switch\":false}");
        assertFalse(loads());
        // With a limit of 2 and 2 shows already made, the ad is at its limit.
        EnterAdConfig.parseEnterAd("{\"en_show_limit\":2,\"en_interval_minute\":30}");
        EnterAdConfig.resetBeginTime();
        EnterAdConfig.setShowCount(2);
        assertFalse(loads());
        EnterAdConfig.setShowCount(1);
        // The count is now under the limit, but the last show was 1 minute ago, inside the
        // 30-minute interval.
        app.getSharedPreferences("enterAd", 0).edit().putLong("en_show_time", System.currentTimeMillis() - 60000L).apply();
        assertFalse(loads());

        // Organic users wait 6 hours after the install by default.
        EnterAdConfig.parseEnterAd("{}");
        EnterAdConfig.setShowCount(0);
        app.getSharedPreferences("enterAd", 0).edit().putLong("en_show_time", 0).apply();
        AppPrefs.setOrganic(true);
        assertFalse(loads());
        // An install 7 hours ago is past the 6-hour wait.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 7 * 3600000L;
        assertTrue(loads());
    }

    @Test
    public void redTipAliasReplacesTheLauncherIconUntilTheAppOpens() throws Exception {
        final PackageManager pm = app.getPackageManager();
        final ComponentName red = new ComponentName(app, "cn.garrilix.motu.photowonder.icon_red_tip");
        final ComponentName plain = new ComponentName(app, "cn.garrilix.motu.photowonder.icon_default");

        // The receiver switches the aliases on its own thread, so the result is awaited rather
        // than read at once.
        new IconChangeReceiver().onReceive(app, new Intent());
        assertTrue(AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The receiver's thread marks the icon red after it switches the aliases.
                return pm.getComponentEnabledSetting(red) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        && IconChangeConfig.isIconRed();
            }
        }));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(plain));

        // Opening the home screen puts the plain icon back.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(plain));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(red));
    }

    /** Asks the enter ad to load; true when the gates let the request through (it ends in no-fill). */
    private boolean loads() {
        // An array holds the flag so the anonymous listener can set it.
        final boolean[] requested = {false};
        EnterAdController.getInstance().loadAd(new AdListener() {
            @Override
            public void onError(AdLoader loader, AdError2 error) {
                requested[0] = true;
            }

            @Override
            public void onAdLoaded(AdLoader loader) {
                requested[0] = true;
            }

            @Override
            public void onClick(AdLoader loader) {
            }
        });
        // This gives the request time to end in either callback before the flag is read.
        AppTestSupport.runFor(1000);
        return requested[0];
    }
}
