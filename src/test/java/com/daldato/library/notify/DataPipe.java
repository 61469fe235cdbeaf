package com.daldato.library.notify;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.daldato.library.notify.network.NetworkThread;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The local config data pipe of the tests and the start: at /get it answers each category asked
 * for with the value put for it (a category it holds no value for: 404), and keeps each request.
 * Its server can serve other paths too.
 */
public class DataPipe {

    public final HttpServer server;
    /** Each request to /get, in order. */
    public final List<Uri> requests = new CopyOnWriteArrayList<Uri>();
    /** The status of an answer that holds a value. */
    public volatile int status = 200;
    /** The value of a category nothing was put for; null answers 404. */
    public volatile String otherwise;
    private final Map<String, String> values = new HashMap<String, String>();

    public DataPipe() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/get", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request URI holds both path and query, so getQueryParameter finds category,
                // pkg and channel.
                Uri request = Uri.parse(exchange.getRequestURI().toString());
                // Every request is recorded before it is answered, including those answered 404.
                requests.add(request);
                String category = request.getQueryParameter("category");
                String value;
                synchronized (values) {
                    // containsKey matters: a category put with null answers 404 even when
                    // otherwise is set.
                    value = values.containsKey(category) ? values.get(category) : otherwise;
                }
                // The value is spliced in as raw JSON, so put must get valid JSON text; only the
                // category is quoted. Example: "pipe_ok" with {"count":3} gives
                // {"category":"pipe_ok","value":{"count":3}}.
                byte[] body = (value == null ? "{}" : "{\"category\":" + JSONObject.quote(category)
                        + ",\"value\":" + value + "}").getBytes("UTF-8");
                // status applies only when there is a value; the body is sent whatever the code.
                exchange.sendResponseHeaders(value == null ? 404 : status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** The address of path on this pipe's server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Points the pipe library at this pipe, for this test's application. */
    public DataPipe init() {
        NotifyContext.Config config = new NotifyContext.Config();
        config.mContext = RuntimeEnvironment.getApplication();
        config.url = url("/get");
        config.pkgName = RuntimeEnvironment.getApplication().getPackageName();
        NotifyContext.init(config);
        return this;
    }

    public void put(String category, String value) {
        synchronized (values) {
            values.put(category, value);
        }
    }

    /** The categories asked for, in order. */
    public List<String> categories() {
        List<String> categories = new ArrayList<String>();
        for (Uri request : requests) {
            categories.add(request.getQueryParameter("category"));
        }
        return categories;
    }

    /** Waits until the pipe's thread has run all it was given. */
    public void drain() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The latch task is queued behind everything posted before it, so it runs last of those;
        // work posted later is not waited for.
        NetworkThread.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails the test after ten seconds rather than hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    public void stop() {
        // A delay of 0 closes open exchanges at once.
        server.stop(0);
    }
}
