package com.fenvevo.emergency;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import com.daldato.library.notify.NotifyContext;
import com.daldato.library.notify.network.NetworkThread;
import com.fenvevo.emergency.config.EmergencyConstants;
import com.fenvevo.emergency.download.DownloadInfo2;
import com.fenvevo.emergency.download.DownloadListener;
import com.fenvevo.emergency.download.DownloadListenerRegistry;
import com.fenvevo.emergency.prefs.EmergencyPrefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the update part as the app does, with its config handed through the data pipe from a
 * local server. The part keeps its state in statics, which outlive a Robolectric test: reset first.
 */
class EmergencyTestSupport {

    static final String PKG = "com.example.newapp";

    private static final Map<String, String> sPipe = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger sCategories = new AtomicInteger();

    /** The app's main activity for the part. */
    public static class Main extends Activity {
    }

    /**
     * Starts the part with the data pipe served by server, which hands it config under a category
     * of its own (the pipe fetches a category once), and waits until the config is applied.
     */
    static Application start(HttpServer server, String config) throws Exception {
        set(EmergencyPrefs.class, null, "prefs", null);
        EmergencyManager manager = EmergencyManager.getInstance();
        set(EmergencyManager.class, null, "sData", null);
        set(EmergencyManager.class, manager, "mHasRegisteredReceiver", false);
        set(EmergencyManager.class, manager, "mLastConnectivityTime", 0L);
        // init puts the package name before the alarm actions
        EmergencyConstants.NOTIFICATION_ALARM_ACTION = "action_emergency_trigger_notification_alarm_event";
        EmergencyConstants.DOWNLOAD_ALARM_ACTION = "action_emergency_trigger_download_alarm_event";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Application app = RuntimeEnvironment.getApplication();
        String category = "emergency_" + sCategories.incrementAndGet();
        sPipe.put(category, config);
        NotifyContext.Config pipe = new NotifyContext.Config();
        pipe.mContext = app;
        pipe.url = url(server, "/get");
        pipe.pkgName = app.getPackageName();
        NotifyContext.init(pipe);
        manager.init(app, Main.class, category, false);

        CountDownLatch fetched = new CountDownLatch(1);
        NetworkThread.post(fetched::countDown);
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
        return app;
    }

    /**
     * Stops the server and drops the part's state: its receivers and prefs belong to this test's
     * application, which a later test (one booting the real app too) does not have.
     */
    static void end(HttpServer server) throws Exception {
        server.stop(0);
        set(EmergencyPrefs.class, null, "prefs", null);
        set(EmergencyManager.class, null, "sData", null);
        set(EmergencyManager.class, EmergencyManager.getInstance(), "mHasRegisteredReceiver", false);
    }

    static String config(String url, boolean replace) {
        return "{\"pkg\":\"" + PKG + "\",\"url\":\"" + url + "\",\"replace\":" + replace
                + ",\"content\":[{\"en\":\"Please update\"},{\"zh_TW\":\"請更新\"},{\"zh\":\"请更新\"}]}";
    }

    /** Registered for a url before its download starts, it waits for the end of the download. */
    static class Ending implements DownloadListener {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile int status;

        Ending(String url) {
            DownloadListenerRegistry.getInstance().registerListener(url, this);
        }

        @Override
        public void onDownloadUpdate(DownloadInfo2 info) {
            if (info.mStatus != 190 && info.mStatus != 192) {
                status = info.mStatus;
                done.countDown();
            }
        }

        /** Returns the final status, after running what the listeners posted to the main thread. */
        int await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(getMainLooper()).idle();
            return status;
        }
    }

    /**
     * Drops what the part keeps from this test's application (its prefs, data and registered
     * receiver), so that a later test's application starts the part afresh.
     */
    static void finish() throws Exception {
        set(EmergencyPrefs.class, null, "prefs", null);
        set(EmergencyManager.class, null, "sData", null);
        set(EmergencyManager.class, EmergencyManager.getInstance(), "mHasRegisteredReceiver", false);
    }

    static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * The data pipe at /get answers a category with the config put for it; /apk/N serves N
     * generated bytes, from the offset of a "Range: bytes=K-" header when one is sent; all else
     * is 404.
     */
    static HttpServer serve() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", (HttpExchange ex) -> {
            String path = ex.getRequestURI().getPath();
            String category = Uri.parse(ex.getRequestURI().toString()).getQueryParameter("category");
            byte[] body;
            int from = 0;
            if (path.equals("/get") && category != null && sPipe.containsKey(category)) {
                body = ("{\"category\":\"" + category + "\",\"value\":" + sPipe.get(category) + "}").getBytes("UTF-8");
            } else if (path.matches("/apk/\\d+")) {
                body = apkBytes(Integer.parseInt(path.substring(5)));
                String range = ex.getRequestHeaders().getFirst("Range");
                from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, from, body.length - from);
            }
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    static byte[] apkBytes(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31 + 7);
        }
        return b;
    }
}
