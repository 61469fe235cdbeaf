package com.dl.shell;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.daldato.library.notify.NotifyContext;
import com.daldato.library.notify.network.NetworkThread;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A local config data pipe: answers each category asked for with the value put for it.
 */
public class DataPipe {

    private final HttpServer server;
    private final Map<String, String> values = new HashMap<String, String>();

    public DataPipe() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pipe", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String category = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("category");
                String value;
                synchronized (values) {
                    value = values.get(category);
                }
                byte[] body = (value == null ? "{}" : "{\"category\":" + JSONObject.quote(category)
                        + ",\"value\":" + value + "}").getBytes("UTF-8");
                exchange.sendResponseHeaders(value == null ? 404 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        NotifyContext.Config config = new NotifyContext.Config();
        config.mContext = RuntimeEnvironment.getApplication();
        config.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pipe";
        config.pkgName = RuntimeEnvironment.getApplication().getPackageName();
        NotifyContext.init(config);
    }

    public void put(String category, String value) {
        synchronized (values) {
            values.put(category, value);
        }
    }

    /** Waits until the pipe's thread has run all it was given. */
    public void drain() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        NetworkThread.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    public void stop() {
        server.stop(0);
    }
}
