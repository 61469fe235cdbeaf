// Stand-in for the DU ad SDK's HTTP helper (com.duapps.ad.base.HttpRequester): blocking GETs over
// HttpURLConnection, handing the reply (parsed as JSON) to a callback or returning it as an Apache
// HttpResponse.
package com.duapps.ad.base;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpRequester {
    private static final int TIMEOUT_MS = 15000;

    public interface Callback {
        void onResponse(int code, Object response);

        void onError(int code, String errorMsg);
    }

    public static class Response {
        public String body;
        public JSONObject json;
    }

    public static void request(URL url, Callback callback, Map<String, String> headers) {
        HttpURLConnection conn = null;
        int code = -1;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            code = conn.getResponseCode();
            Response response = new Response();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            response.body = in == null ? null : readAll(in);
            if (response.body != null) {
                try {
                    response.json = new JSONObject(response.body);
                } catch (JSONException e) {
                    response.json = null;
                }
            }
            callback.onResponse(code, response);
        } catch (IOException e) {
            callback.onError(code, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** A GET that returns the whole reply; with {@code gzip} it asks for a compressed body. */
    public static HttpResponse request(URL url, Map<String, String> headers, boolean gzip) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (gzip) {
                conn.setRequestProperty("Accept-Encoding", "gzip");
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            byte[] body = new byte[0];
            if (in != null) {
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                body = readBytes(in);
            }
            BasicHttpResponse response = new BasicHttpResponse(
                    new BasicStatusLine(HttpVersion.HTTP_1_1, code, conn.getResponseMessage()));
            response.setEntity(new ByteArrayEntity(body));
            return response;
        } finally {
            conn.disconnect();
        }
    }

    public static String readContent(HttpResponse response) throws IOException {
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    static String readAll(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
