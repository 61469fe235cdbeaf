package com.duapps.ad.search;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local server for the search tests. The trending and suggestion replies are built from each
 * request's own query.
 */
public class SearchServer {

    /**
     * The handlers add to this list on the server's threads while the test reads it on its own, so
     * it needs a thread-safe list.
     */
    public final List<Uri> requests = new CopyOnWriteArrayList<Uri>();
    private final HttpServer server;

    public SearchServer() throws IOException {
        // Port 0 lets the system pick a free port. url() reads it back, so no test depends on a
        // fixed port.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Twelve terms named after the tag they were asked for; the first one is commercial.
        server.createContext("/trending", exchange -> {
            Uri uri = record(exchange);
            JSONArray candidates = new JSONArray();
            try {
                // Twelve terms are more than the ten the client keeps, so the cut can be seen.
                for (int i = 0; i < 12; i++) {
                    String term = uri.getQueryParameter("type") + " trend " + i;
                    candidates.put(new JSONObject()
                            .put("searchTerm", term)
                            .put("categories", new JSONArray().put(i == 0 ? "commercial" : uri.getQueryParameter("category")))
                            .put("searchLink", url("/search?p=" + Uri.encode(term))));
                }
                reply(exchange, new JSONObject().put("info", new JSONObject().put("title", "Trending"))
                        .put("data", new JSONObject().put("candidates", candidates)).toString());
            } catch (Exception e) {
                // On a JSON error the client gets an empty body rather than no reply.
                reply(exchange, "");
            }
        });
        // Echoes the query, then num suggestions: two that contain it, one upper-cased, one empty.
        server.createContext("/query", exchange -> {
            Uri uri = record(exchange);
            String q = uri.getQueryParameter("q");
            // Order matters: tests expect "q news" before "qb". With num 7 all four entries go
            // out.
            String[] all = {q + " news", q.toUpperCase() + " UPPER", "", q + "b"};
            JSONArray suggestions = new JSONArray();
            // Caps the list at four when num asks for more.
            for (int i = 0; i < Math.min(all.length, Integer.parseInt(uri.getQueryParameter("num"))); i++) {
                suggestions.put(all[i]);
            }
            // The reply has the form [query, [suggestions]].
            reply(exchange, new JSONArray().put(q).put(suggestions).toString());
        });
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public int count(String path) {
        int n = 0;
        for (Uri uri : requests) {
            if (path.equals(uri.getPath())) {
                n++;
            }
        }
        return n;
    }

    public void stop() {
        server.stop(0);
    }

    private Uri record(HttpExchange exchange) {
        Uri uri = Uri.parse(exchange.getRequestURI().toString());
        requests.add(uri);
        return uri;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // The length is sent up front. Closing the body stream ends the exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs the main looper until the condition holds (background work lands there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Replies are delivered through the main looper, which runs only when the test idles
            // it. Without this the condition would never change.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The search part keeps process-wide singletons; each test starts them afresh. */
    public static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            // Each class must hold its singleton in a static field named "instance", or
            // getDeclaredField throws.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
