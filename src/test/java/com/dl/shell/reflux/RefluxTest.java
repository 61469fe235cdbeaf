package com.dl.shell.reflux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.daldato.library.dxbase.LooperProvider;
import com.daldato.library.notify.DataPipe;
import com.dl.shell.reflux.report.RefluxInstallReportReceiver;
import com.dl.shell.reflux.report.ReportUploader;
import com.dl.shell.reflux.scene.SceneHandler;
import com.dl.shell.reflux.silentdownload.DownloadUtils;
import com.dl.shell.reflux.silentdownload.SilentDownloadAppInfo;
import com.dl.shell.reflux.ui.RefluxDialogActivity;
import com.photo.beautycamera.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefluxTest {

    private static final long HOUR = 3600000L;
    private Application app;
    private HttpServer server;
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // a real application booted by an earlier test has chosen its own pipe
        ReflectionHelpers.setStaticField(RefluxSetup.class, "dataPipeId", null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reports.add(ex.getRequestURI().getQuery());
                ex.sendResponseHeaders(204, -1);
                ex.close();
            }
        });
        server.start();
        // Reports go to the local server, which queues each query string.
        ReportUploader.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The work looper runs first, then the main looper for what it posted there.
     */
    private void idle() {
        shadowOf(LooperProvider.getWorkLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sceneOffersTheDownloadedAppOncePerGap() throws Exception {
        // A first start 48 hours ago is past the 24 hour new-user protect time.
        PackageStateStore.setFirstStartTime(app, System.currentTimeMillis() - 48 * HOUR);
        DataPipe pipe = new DataPipe().init();
        // The config allows 3 shows, 12 hours apart, for one app.
        pipe.put("shell_reflux_test", "{\"general_total_show_num\":3,\"general_time_interval_hour\":12,"
                + "\"new_user_pro_time_hour\":24,\"apps\":[{\"pkg\":\"com.example.app\",\"name\":\"Example\","
                + "\"url\":\"http://127.0.0.1:1/example.apk\",\"priority\":1}]}");
        RefluxLibrary.RefluxOptions options = new RefluxLibrary.RefluxOptions(app);
        options.dataPipeId = "shell_reflux_test";
        options.sid = 3;
        assertTrue(RefluxLibrary.init(options));
        idle();
        // The config is delivered before the pipe stops.
        pipe.drain();
        pipe.stop();
        assertEquals(3, PackageStateStore.loadConfig(app).generalShowCount);

        // unlocking raises the dialog scene; nothing is downloaded yet
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        idle();
        // With no APK on disk, unlocking starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // An empty file at the library's path is enough to count the app as downloaded.
        File apk = new File(DownloadUtils.getApkFilePath("com.example.app", "http://127.0.0.1:1/example.apk"));
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        idle();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(RefluxDialogActivity.class.getName(), dialog.getComponent().getClassName());
        SilentDownloadAppInfo info = dialog.getParcelableExtra("scene_appinfo_extra");
        assertEquals("com.example.app", info.pkgName);

        // the next scene falls within the 12 h gap
        SceneHandler.getInstance().postScene("scene_switchapp");
        idle();
        // The dialog just shown opens the 12 hour gap, so this scene starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        RefluxDialogActivity activity = Robolectric.buildActivity(RefluxDialogActivity.class, dialog).setup().get();
        // The show report goes out when the dialog is set up, with sid 3 and its entry.
        assertTrue(reports.poll(10, TimeUnit.SECONDS).startsWith("type=show&adpkg=com.example.app&sid=3&entry=scene_showdialog"));
        activity.findViewById(R.id.reflux_install).performClick();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), installer.getData());
        // The entry is saved so a later install report can carry it.
        assertEquals("scene_showdialog", PackageStateStore.getEntry(app, "com.example.app"));
        assertTrue(reports.poll(10, TimeUnit.SECONDS).startsWith("type=click&"));
    }

    @Test
    public void installIsReportedOnlyWithin24HoursOfItsDownload() throws Exception {
        // One download is 25 hours old and one 23 hours, around the 24 hour limit.
        PackageStateStore.saveEntry(app, "com.example.late", "scene_showdialog");
        PackageStateStore.saveDownloadTime(app, "com.example.late", System.currentTimeMillis() - 25 * HOUR);
        PackageStateStore.saveEntry(app, "com.example.app", "scene_showdialog");
        PackageStateStore.saveDownloadTime(app, "com.example.app", System.currentTimeMillis() - 23 * HOUR);

        RefluxInstallReportReceiver receiver = new RefluxInstallReportReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.late")));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));

        String report = reports.poll(10, TimeUnit.SECONDS);
        assertTrue(report, report.startsWith("type=install&adpkg=com.example.app&"));
        // Half a second of silence shows the late package was not reported.
        assertNull(reports.poll(500, TimeUnit.MILLISECONDS));
    }
}
