package com.daldato.library.notify.network;

import com.daldato.library.dxbase.BaseConfig;
import com.daldato.library.dxbase.BaseLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * The data pipe's HTTP requests, shaped by a {@link NetworkConfig}.
 */
public class NotifyNetwork {

    private static NetworkConfig config;

    public static synchronized void init() {
        // The first config stays; later calls don't replace it.
        if (config == null) {
            config = new DefaultNetworkConfig();
        }
    }

    public static synchronized NetworkConfig getConfig() {
        init();
        return config;
    }

    /**
     * Sends the request, trying again getRetryCount() times when it fails.
     * @return the reply body, or null when no try got an HTTP 200 answer.
     */
    public static String request(String url) {
        NetworkConfig nc = getConfig();
        // i runs from 0 to the retry count inclusive, so a count of 2 gives 3 tries, with no pause
        // between them. Only IOExceptions are retried; runtime exceptions leave request().
        for (int i = 0; i <= nc.getRetryCount(); i++) {
            try {
                // rewriteUrl is applied again on each try.
                return send(nc, nc.rewriteUrl(url));
            } catch (IOException e) {
                if (BaseConfig.LOG_ENABLED) {
                    BaseLogger.log("request failed: " + url + ": " + e);
                }
            }
        }
        return null;
    }

    private static String send(NetworkConfig nc, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(nc.getConnectTimeout());
            conn.setReadTimeout(nc.getReadTimeout());
            // When redirects are not followed, a 3xx answer is not 200 and counts as a failed try.
            conn.setInstanceFollowRedirects(nc.isRedirectAllowed());
            conn.setRequestProperty("User-Agent", nc.getUserAgent());
            if (nc.isCompressionEnabled()) {
                // With this header set by hand, HttpURLConnection does not unzip the reply itself;
                // it is decoded below by its Content-Encoding.
                conn.setRequestProperty("Accept-Encoding", "gzip");
            }
            // Runs after the default headers, so headers set here can replace them.
            nc.applyHeaders(conn);
            String body = nc.getBody();
            if (body != null) {
                // setDoOutput must come before getOutputStream. The body is sent before the
                // response code is read.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any other code, other 2xx answers included, throws and counts as a failed try.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The whole reply is held in memory and decoded as UTF-8, whatever charset the headers
            // name.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every path, a failed try included.
            conn.disconnect();
        }
    }
}
