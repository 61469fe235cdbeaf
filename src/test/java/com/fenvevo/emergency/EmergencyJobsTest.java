package com.fenvevo.emergency;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.daldato.library.notify.DataPipe;
import com.fenvevo.emergency.download.DownloadFileUtils;
import com.daldato.library.notify.download.DownloadInfo;
import com.fenvevo.emergency.store.DownloadInfoStore;
import com.fenvevo.emergency.ui.EmergencyUpdateActivity;
import com.fenvevo.emergency.ui.NetworkSwitchDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.fenvevo.emergency.EmergencyTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * End-to-end jobs of the emergency update. Each test starts the app against its own served pipe
 * and checks what a user would see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmergencyJobsTest {

    private Application app;
    private DataPipe pipe;

    @Before
    public void setUp() throws Exception {
        // A fresh pipe for every test, ended in tearDown, so no test sees another test's files or
        // server.
        pipe = serve();
    }

    @After
    public void tearDown() throws Exception {
        end(pipe);
    }

    @Test
    public void configFromThePipePostsTheUpdateNotification() throws Exception {
        app = start(pipe, config(pipe.url("/apk/10"), true));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(100165);
        assertNotNull(n);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(EmergencyUpdateActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens the update page with from = 1. The settings entry opens it with 0
        // (see the last test).
        assertEquals(1, open.getIntExtra("from", 0));
    }

    @Test
    public void updateNowDownloadsTheApkAndStartsTheInstall() throws Exception {
        String url = pipe.url("/apk/300000");
        app = start(pipe, config(url, true));
        EmergencyUpdateActivity activity = Robolectric.buildActivity(EmergencyUpdateActivity.class).setup().get();
        assertEquals("Please update", ((TextView) activity.findViewById(Resource.IdRes.update_information)).getText().toString());

        // Created before the click so it sees the download end. await gives the status the
        // download finished with.
        Ending end = new Ending(url);
        activity.findViewById(Resource.IdRes.download_button).performClick();

        assertEquals(200, end.await());
        File apk = new File(DownloadFileUtils.generateCompleteFilePath(url, null));
        assertArrayEquals(apkBytes(300000), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent must point at the completed file, not the in-progress save file.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals("Download complete", ((TextView) activity.findViewById(Resource.IdRes.progress_info)).getText().toString());
    }

    @Test
    public void aFailedDownloadSaysSoAndWithoutNetworkTheSwitchDialogShows() throws Exception {
        String url = pipe.url("/missing.apk");
        app = start(pipe, config(url, true));
        EmergencyUpdateActivity activity = Robolectric.buildActivity(EmergencyUpdateActivity.class).setup().get();

        Ending end = new Ending(url);
        activity.findViewById(Resource.IdRes.download_button).performClick();
        assertEquals(404, end.await());
        assertEquals("Download failed", ((TextView) activity.findViewById(Resource.IdRes.progress_info)).getText().toString());
        // Re-enabled after a failure, which the second click below relies on.
        assertTrue(activity.findViewById(Resource.IdRes.download_button).isEnabled());

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Both network types are set disconnected, so no network is up. The click must then offer
        // the switch dialog instead of downloading.
        network.clearAllNetworks();
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        activity.findViewById(Resource.IdRes.download_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetworkSwitchDialog);
    }

    @Test
    public void connectivityChangeContinuesTheDownloadInTheBackground() throws Exception {
        String url = pipe.url("/apk/5000");
        app = start(pipe, config(url, true));
        // a download that lost the network: what the cache holds is kept, the rest is fetched
        Files.write(new File(DownloadFileUtils.generateSaveFile(url, null)).toPath(), new byte[2000]);
        DownloadInfo lost = new DownloadInfo();
        lost.mUri = url;
        lost.mStatus = 195;
        lost.mTotalBytes = 5000;
        DownloadInfoStore.save(lost);
        // Cleared so the null at the end proves the background resume started no install page.
        shadowOf(app).clearNextStartedActivities();
        Ending end = new Ending(url);

        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(change);
        // The broadcast is only delivered once the main looper runs.
        shadowOf(getMainLooper()).idle();

        assertEquals(200, end.await());
        byte[] expected = apkBytes(5000);
        // Of 5000 bytes, the 2000 already cached (zeros) are kept and only the last 3000 are
        // fetched. So the finished file starts with 2000 zero bytes.
        Arrays.fill(expected, 0, 2000, (byte) 0);
        assertArrayEquals(expected, Files.readAllBytes(new File(DownloadFileUtils.generateCompleteFilePath(url, null)).toPath()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingsEntryShowsForAReplaceAndOpensTheUpdatePage() throws Exception {
        EmergencyManager manager = EmergencyManager.getInstance();
        app = start(pipe, config(pipe.url("/apk/10"), true));
        assertTrue(manager.shouldShowUpdate());
        manager.logSettingShow();
        shadowOf(app).clearNextStartedActivities();
        manager.onSettingClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(EmergencyUpdateActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(0, page.getIntExtra("from", -1));
    }
}
