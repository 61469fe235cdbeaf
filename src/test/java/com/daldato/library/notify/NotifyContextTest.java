package com.daldato.library.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.daldato.library.notify.cache.CacheKeys;
import com.daldato.library.notify.network.NetworkThread;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyContextTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final List<String> received = new CopyOnWriteArrayList<String>();

    /** Answers each request with its own category, package and channel, or fails with status. */
    private void startPipe(final int status) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/get", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Uri request = Uri.parse(exchange.getRequestURI().toString());
                requests.add(request.getQueryParameter("category"));
                String reply = "{\"category\":\"" + request.getQueryParameter("category")
                        + "\",\"value\":{\"pkg\":\"" + request.getQueryParameter("pkg")
                        + "\",\"channel\":\"" + request.getQueryParameter("channel") + "\"}}";
                byte[] body = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        NotifyContext.Config config = new NotifyContext.Config();
        config.mContext = RuntimeEnvironment.getApplication();
        config.url = "http://localhost:" + server.getAddress().getPort() + "/get";
        config.pkgName = "com.photo.beautycamera";
        config.channel = "test";
        NotifyContext.init(config);
    }

    private final NotifyContext.DataListener listener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String data) {
            received.add(key + "=" + data);
        }
    };

    /** Waits until the pipe's thread has run everything queued so far. */
    private static void drainPipe() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        NetworkThread.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @After
    public void stopPipe() {
        server.stop(0);
    }

    @Test
    public void fetchesKeyCachesItAndCallsListenerOnce() throws Exception {
        startPipe(200);
        NotifyContext.addListener("pipe_ok", listener);
        drainPipe();

        assertEquals(1, received.size());
        String data = NotifyContext.getData("pipe_ok");
        assertEquals("pipe_ok=" + data, received.get(0));
        JSONObject value = new JSONObject(data);
        assertEquals("com.photo.beautycamera", value.getString("pkg"));
        assertEquals("test", value.getString("channel"));
        assertTrue(CacheKeys.readData("pipe_ok").contains(data));

        // a second listener within the expiry time is served from the cache
        NotifyContext.addListener("pipe_ok", listener);
        drainPipe();
        assertEquals(1, Collections.frequency(requests, "pipe_ok"));
        assertEquals(1, received.size());
    }

    @Test
    public void failingServerLeavesKeyEmptyAndListenerUncalled() throws Exception {
        startPipe(500);
        NotifyContext.addListener("pipe_fail", listener);
        drainPipe();

        assertEquals(1, Collections.frequency(requests, "pipe_fail"));
        assertTrue(received.isEmpty());
        assertNull(NotifyContext.getData("pipe_fail"));
        assertNull(CacheKeys.readData("pipe_fail"));
    }
}
