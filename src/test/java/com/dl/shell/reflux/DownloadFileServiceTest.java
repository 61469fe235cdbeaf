package com.dl.shell.reflux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dl.shell.reflux.silentdownload.DownloadFileService;
import com.dl.shell.reflux.silentdownload.DownloadUtils;
import com.dl.shell.reflux.silentdownload.IDownloadListener;
import com.dl.shell.reflux.silentdownload.IDownloadService;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadFileServiceTest {

    private HttpServer server;
    /**
     * 100000 bytes with the pattern i*31, so a range starting at the wrong offset gives different
     * bytes.
     */
    private final byte[] content = new byte[100000];
    private final List<String> ranges = new ArrayList<String>();

    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // an old address that moved: redirects to the file
        server.createContext("/old.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().add("Location", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
                // A length of -1 sends the 302 with no body.
                ex.sendResponseHeaders(302, -1);
                ex.close();
            }
        });
        // serves the range asked for; the first transfer breaks off halfway
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String range = ex.getRequestHeaders().getFirst("Range");
                // The start offset comes from the Range header: "bytes=50000-" gives 50000; no
                // header gives 0.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                int length = content.length - from;
                if (range != null) {
                    ranges.add(range);
                    ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
                }
                // Only the first request with a Range header is cut; a request without one is not
                // counted and never cut.
                boolean cut = ranges.size() == 1;
                // chunked when cut, so that the client sees the break
                ex.sendResponseHeaders(range == null ? 200 : 206, cut ? 0 : length);
                OutputStream out = ex.getResponseBody();
                // When cut, half the rest is sent: from 0 that is 50000 of 100000 bytes.
                out.write(content, from, cut ? length / 2 : length);
                out.flush();
                if (cut) {
                    // the server drops the connection without ending the chunked body
                    throw new IOException("cut");
                }
                ex.close();
            }
        });
        server.start();
        // Mounted storage with registered stats lets the service find room for the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsThroughRedirectAndResumesAfterBreak() throws Exception {
        DownloadFileService service = Robolectric.buildService(DownloadFileService.class).create().get();
        IDownloadService binder = IDownloadService.Stub.asInterface(service.onBind(new Intent()));
        File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("reflux"), "com.example.app.apk");
        final List<String> events = new ArrayList<String>();
        final long[] progress = {0};
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/old.apk";

        // The expected size passed here is the full 100000 bytes.
        binder.startDownload("com.example.app", url, target.getPath(), content.length, 0, new IDownloadListener.Stub() {
            public void onDownloadStart(String u) { events.add("start"); }
            public void onDownloadProgress(String u, int p, long done, long total) { progress[0] = done; }
            public void onDownloadStopped(String u, long done) { events.add("stopped"); }
            public void onDownloadComplete(String pkg, String u, long done) { events.add("complete " + pkg + " " + done); }
            public void onDownloadFailed(String u, int code, long done) { events.add("failed " + code); }
        });
        // The download is under way as soon as startDownload returns.
        assertTrue(binder.isDownloading(url));
        // Up to 20 seconds are given for start and complete, idling the main looper in case
        // callbacks are posted there.
        long end = System.currentTimeMillis() + 20000;
        while (events.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // No stopped or failed event comes between: the break is resumed without being reported.
        assertEquals("[start, complete com.example.app " + content.length + "]", events.toString());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // the second request went on from where the first broke off
        assertEquals(2, ranges.size());
        // The second request resumes at byte 50000, where the cut left off.
        assertEquals("bytes=" + content.length / 2 + "-", ranges.get(1));
        assertEquals(content.length, progress[0]);
        assertTrue(!binder.isDownloading(url));
    }

    @Test
    public void serverThatIgnoresTheRangeGivesTheWholeFileOnce() throws Exception {
        // answers every request with the whole file
        server.createContext("/full.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ex.sendResponseHeaders(200, content.length);
                ex.getResponseBody().write(content);
                ex.close();
            }
        });
        DownloadFileService service = Robolectric.buildService(DownloadFileService.class).create().get();
        IDownloadService binder = IDownloadService.Stub.asInterface(service.onBind(new Intent()));
        File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("reflux"), "com.example.app.apk");
        // half of the file is left from an earlier try
        File partial = new File(target.getPath() + ".tmp" + DownloadUtils.getTempFileSuffix(service.getPackageName()));
        // 50000 bytes are left in the temporary file the service would resume from.
        Files.write(partial.toPath(), Arrays.copyOf(content, content.length / 2));
        final List<String> events = new ArrayList<String>();

        binder.startDownload("com.example.app", "http://127.0.0.1:" + server.getAddress().getPort() + "/full.apk",
                target.getPath(), content.length, 0, new IDownloadListener.Stub() {
            public void onDownloadStart(String u) { }
            public void onDownloadProgress(String u, int p, long done, long total) { }
            public void onDownloadStopped(String u, long done) { events.add("stopped"); }
            public void onDownloadComplete(String pkg, String u, long done) { events.add("complete " + done); }
            public void onDownloadFailed(String u, int code, long done) { events.add("failed " + code); }
        });
        long end = System.currentTimeMillis() + 20000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The total is 100000, not 150000: a 200 answer replaces the partial data instead of being
        // appended.
        assertEquals("[complete " + content.length + "]", events.toString());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }
}
