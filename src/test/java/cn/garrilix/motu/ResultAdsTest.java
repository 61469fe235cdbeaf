package cn.garrilix.motu;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garrilix.gpucamera.ActivityGPUCamera;
import cn.garrilix.motu.ad.exitad.ExitAdActivity;
import cn.garrilix.motu.ad.savead.SaveAdActivity;
import cn.garrilix.motu.ad.savead.SaveAdConfig;
import cn.garrilix.motu.filterdown.FilterDownActivity;
import cn.garrilix.motu.filterdown.FilterDownConfig;
import cn.garrilix.motu.resultpage.SingleCardResultActivity;
import cn.garrilix.motu.resultpage.ad.PromoCardView;
import cn.garrilix.motu.resultpage.rate.RateManager;
import cn.garrilix.motu.resultpage.share.ShareActivity;
import cn.garrilix.motu.resultpage.share.ShareTargetMessage;
import cn.garrilix.motu.utils.AppPrefs;

import com.daldato.outerads.OuterAdsTestSupport;
import com.duapps.ad.AdLoader;
import com.duapps.ad.entity.entity.AdInfo;
import com.photo.beautycamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result page after a save (picture, share, rate card by its rules, ad card with its promo
 * fallback, the save ad over it) and the filter-down placement.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResultAdsTest {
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
    public void resultPageShowsPictureShareAndPromoCardWithTheSaveAdOverIt() throws Exception {
        SingleCardResultActivity page = openResultPage();
        LinearLayout cards = (LinearLayout) page.findViewById(R.id.result_card_container);
        // Save and share, then the ad card (the rate card is off without its remote switch).
        assertEquals(2, cards.getChildCount());
        assertNotNull(((android.widget.ImageView) page.findViewById(R.id.save_img)).getDrawable());
        RelativeLayout adSlot = (RelativeLayout) page.findViewById(R.id.ad_layout);
        assertTrue(adSlot.getChildAt(0) instanceof PromoCardView);
        assertEquals(SaveAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A share button sends the share request, which the share screen takes.
        page.findViewById(R.id.share_item_3).performClick();
        Intent share = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ShareTargetMessage.SHARE_ID, share.getIntExtra("ShareID", 0));
        assertEquals(ShareActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        ShareActivity sharing = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.getStringExtra("ShareURI"), String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue(sharing.isFinishing());

        // With its switch off, no save ad comes.
        SaveAdConfig.parseConfig("{\"save_org_switch\":false,\"save_notorg_switch\":false}");
        openResultPage();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rateCardShowsWhileSwitchedOnUnclickedAndUnderItsCount() throws Exception {
        AppPrefs.setOrganic(true);
        app.getSharedPreferences("data_callback", 0).edit().putBoolean("rc_sw_organ", true).putInt("rc_max_show", 2).apply();
        assertTrue(hasRateCard());
        assertTrue(hasRateCard());
        assertEquals(2, AppPrefs.getRcShowCount());
        assertFalse(hasRateCard());

        // The card's hand shows the tap; a tap opens the market for this app, and a rated app's card goes.
        AppPrefs.setRcShowCount(0);
        SingleCardResultActivity page = openResultPage();
        AppTestSupport.runFor(100);
        assertNotNull(page.findViewById(R.id.handle_img).getAnimation());
        shadowOf(app).clearNextStartedActivities();
        ((View) page.findViewById(R.id.outer_rly).getParent()).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), String.valueOf(market.getData()));
        assertFalse(hasRateCard());
        AppPrefs.setRcHasClick(false);
        AppPrefs.setOrganic(false);
        assertFalse(hasRateCard());
    }

    @Test
    public void rateOverlayAskedForAgainWhileUpGoesWithItsTimer() throws Exception {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        RateManager.getInstance().show();
        AppTestSupport.runFor(500);
        assertEquals(1, windows.getViews().size());
        RateManager.getInstance().show();
        AppTestSupport.runFor(4000);
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void exitAdScreenWithNoAdCachedClosesAtOnce() {
        assertTrue(Robolectric.buildActivity(ExitAdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void filterDownNoticeOpensItsPageWhichDownloadsTheFilter() throws Exception {
        AppTestSupport.addBackCamera();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppTestSupport.runFor(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        Notification notice = shadowOf(nm).getNotification(107);
        assertNotNull(notice);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(FilterDownActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("from", -1));

        // One notice a day by default: the next unlock brings none.
        nm.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppTestSupport.runFor(100);
        assertNull(shadowOf(nm).getNotification(107));

        FilterDownActivity page = Robolectric.buildActivity(FilterDownActivity.class, open).setup().get();
        // An ad slides in beside the default picture; a tap on it takes it away and the picture back.
        final OuterAdsTestSupport.TestAd ad = new OuterAdsTestSupport.TestAd();
        page.onAdLoaded(new AdLoader(app, 0) {
            @Override
            public AdInfo getCachedAd() {
                return ad;
            }
        });
        AppTestSupport.runFor(2600);
        ViewGroup slot = (ViewGroup) page.findViewById(R.id.ad_container);
        View picture = page.findViewById(R.id.ad_background_default);
        assertEquals(slot, picture.getParent());
        assertEquals(slot, page.findViewById(R.id.ad_container_adview).getParent());
        int width = page.getResources().getDimensionPixelSize(R.dimen.ad_content_width);
        assertEquals(-width, ((LinearLayout.LayoutParams) picture.getLayoutParams()).leftMargin);
        ad.listener.onClick();
        assertNull(page.findViewById(R.id.ad_container_adview));
        assertEquals(0, ((LinearLayout.LayoutParams) picture.getLayoutParams()).leftMargin);
        AppTestSupport.runFor(7000);
        shadowOf(app).clearNextStartedActivities();
        page.findViewById(R.id.bt_filter_download).performClick();
        assertTrue(FilterDownConfig.isFilterFinished(0));
        assertEquals("0", FilterDownConfig.getFilterFinishSeq());
        assertEquals(ActivityGPUCamera.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    private boolean hasRateCard() throws Exception {
        SingleCardResultActivity page = openResultPage();
        return page.findViewById(R.id.outer_rly) != null;
    }

    private SingleCardResultActivity openResultPage() throws Exception {
        File picture = new File(app.getExternalCacheDir(), "saved.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent intent = new Intent(app, SingleCardResultActivity.class);
        Bundle extras = new Bundle();
        extras.putString("share_uri", Uri.fromFile(picture).toString());
        extras.putInt("activity_enter", 2);
        intent.putExtras(extras);
        shadowOf(app).clearNextStartedActivities();
        return Robolectric.buildActivity(SingleCardResultActivity.class, intent).setup().get();
    }
}
