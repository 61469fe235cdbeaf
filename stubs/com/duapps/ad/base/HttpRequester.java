// Stand-in for the DU ad SDK's HTTP helper (com.duapps.ad.base.HttpRequester): a blocking GET over
// HttpURLConnection that hands the reply (parsed as JSON) to a callback.
package com.duapps.ad.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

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

    static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
