package com.duapps.resultcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.resultcard.EntranceType;
import com.duapps.scene.SceneTestAccess;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Checks which result page each entrance type gets, where the single page's guide card sends the
 * user, and the unlock card on the multi page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultPageTest {

    @After
    public void tearDown() throws Exception {
        SceneTestAccess.finish();
    }

    /**
     * Id given to the container the page goes into. It must match the one passed to
     * setContainerId.
     */
    private static final int CONTAINER = 0x7e000001;

    private static Activity show(String scene, EntranceType type) {
        return show(scene, type, new android.os.Bundle());
    }

    /**
     * Builds a blank activity with one container, shows the page there, and moves the fake clock
     * 10 s so delayed page work has run.
     */
    private static Activity show(String scene, EntranceType type, android.os.Bundle extras) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        ResultPage.createBuilder(activity).setContainerId(CONTAINER)
                .setProvider(new ResultPage.MetaDataProvider(scene, type))
                .setStyle(new ResultPage.StyleBuilder().setExtras(extras).build()).willShowIn();
        ResultPage.showResultPage(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return activity;
    }

    private static ResultPageFragment page(Activity activity) {
        // Looks the page up by its fragment tag string. A change to that tag breaks every lookup
        // here.
        return (ResultPageFragment) activity.getFragmentManager()
                .findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
    }

    /**
     * Depth-first search from v, v included. Returns the first view of the type, or null if none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theEntranceTypePicksThePage() throws Exception {
        SceneTestAccess.start();
        assertTrue(page(show("battery_low", EntranceType.INNER_MULTI)) instanceof MultiCardResultFragment);
        assertTrue(page(show("battery_low", EntranceType.OUTER_SCENE)) instanceof SingleCardResultFragment);
        // the cooler's inner page, with the extras that CpuCoolActivity hands it
        android.os.Bundle cooler = new android.os.Bundle();
        cooler.putInt("cool_count", 2);
        cooler.putString("scene", com.duapps.scene.SceneType.CPU_COOLER.name());
        Activity inner = show("cpu_cooler", EntranceType.INNER_SINGLE, cooler);
        assertTrue(page(inner) instanceof InnerSingleResultFragment);
        // The cooler extras must lead to a page with an ad card.
        assertNotNull(((InnerSingleResultFragment) page(inner)).adCard);
        // a scene that the config does not name gets the single page on the inner entrance too
        assertTrue(page(show("net_frequent", EntranceType.INNER_SINGLE)) instanceof SingleCardResultFragment);
    }

    @Test
    public void withoutAnAdTheSinglePageGuidesToAnAppInTheStoreWithItsReferrer() throws Exception {
        Application app = SceneTestAccess.start();
        // Installs a store package with an activity that handles https VIEW links for the store's
        // host, so the guide click can resolve to it.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        android.content.ComponentName storeActivity = new android.content.ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(storeActivity);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("play.google.com", null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(storeActivity, filter);

        Activity activity = show("battery_low", EntranceType.OUTER_SCENE);
        assertTrue(ResultPage.isResultPageShown(activity));
        GuideCard card = find(activity.getWindow().getDecorView(), GuideCard.class);
        assertNotNull(card);

        card.performClick();

        Intent store2 = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store2.getPackage());
        String url = store2.getData().toString();
        // "%3D" is the encoded "=", so the referrer parameter must hold utm_source set to this
        // app's package.
        assertTrue(url, url.contains("id=com.daldato.") && url.contains("referrer=utm_source%3D" + app.getPackageName()));
        String pkg = store2.getData().getQueryParameter("id");
        // A click stores a time and the entrance key for the guided package.
        assertTrue(CardUtils.getClickTimestamp(app, pkg) > 0);
        assertEquals(EntranceType.OUTER_SCENE.getKey(), CardUtils.getClickSource(app, pkg));
    }

    @Test
    public void theSinglePageGuideOpensAnInstalledAppAtItsLauncherActivity() throws Exception {
        Application app = SceneTestAccess.start();
        // The recommended package is installed with a launcher activity, so the guide should open
        // it rather than the store.
        com.duapps.resultcard.ResultCardPrefs.saveRecommendPkg(app, "com.daldato.optimizer.duplay");
        PackageInfo booster = new PackageInfo();
        booster.packageName = "com.daldato.optimizer.duplay";
        shadowOf(app.getPackageManager()).installPackage(booster);
        android.content.ComponentName main = new android.content.ComponentName(booster.packageName, booster.packageName + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        Activity activity = show("battery_low", EntranceType.OUTER_SCENE);
        find(activity.getWindow().getDecorView(), GuideCard.class).performClick();

        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void onTheMultiPageAnUnlockedFeaturesCardSwitchesItOn() throws Exception {
        Application app = SceneTestAccess.start();
        com.duapps.adunlock.AdUnlockManager.setUnlocked(app, com.duapps.adunlock.LockedFeature.AUTO_KILL_APP, true);
        Activity activity = show("battery_low", EntranceType.INNER_MULTI);
        android.widget.ListView list = find(activity.getWindow().getDecorView(), android.widget.ListView.class);
        // no ad fills the ad card's place (0), so the unlock card is the only card
        ResultCardAdapter cards = (ResultCardAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // No ad fills the ad card's place, so only the unlock card is left.
        assertEquals(1, cards.getCount());
        assertTrue(cards.getItem(0) instanceof com.duapps.resultcard.AdUnlockCard);
        android.widget.ImageButton toggle = find(list, android.widget.ImageButton.class);
        assertNotNull(toggle);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // Two clicks toggle the feature on and then off again.
        toggle.performClick();
        assertTrue(com.duapps.adunlock.LockedFeature.AUTO_KILL_APP.isUnlocked());
        toggle.performClick();
        assertTrue(!com.duapps.adunlock.LockedFeature.AUTO_KILL_APP.isUnlocked());
    }
}
