/*
 * Fetches trending terms over HTTP on whatever thread runs it, then reports through the handler.
 * run lowers the thread priority and builds the request URL: the configured endpoint, the
 * settings' category, then the tracking parameters. It opens a connection and maps the status code
 * to a callback. A 200 body is read in full, parsed and passed to onTrendingReceived. Other
 * statuses and connection failures go to onError with code 100, and JSON parse failures with code
 * 200. An opened connection is disconnected in finally on every path.
 */
package com.yahoo.search.android.trending.command;

import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import com.yahoo.search.android.trending.TrendingConfig;
import com.yahoo.search.android.trending.settings.TrendingSettings;
import com.yahoo.search.android.trending.utils.TrendingUtils;
import com.yahoo.search.android.trending.model.TrendingResponse;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * Runnable that fetches trending terms from the configured endpoint and reports exactly one
 * outcome to the callback: a parsed response or an error.
 */
public class TrendingFetchTask implements Runnable {
    private final TrendingSettings settings;
    private Context mContext;
    private final TrendingResponseHandler callback;

    public TrendingFetchTask(TrendingSettings settings, Context context, TrendingResponseHandler callback) {
        this.settings = settings;
        this.mContext = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 10 is the value of Process.THREAD_PRIORITY_BACKGROUND, so the fetch yields to UI work.
        Process.setThreadPriority(10);
        String methodTag = "TrendingCommand";
        HttpURLConnection conn = null;

        try {
            URL url = new URL(this.buildUrl().toString());
            if (TrendingConfig.debug) {
                Log.d(methodTag, "TN url - " + url);
            }
            conn = (HttpURLConnection) url.openConnection();

            // getResponseCode sends the request. Network failures thrown here reach the generic
            // catch below and are reported as code 100.
            switch (conn.getResponseCode()) {
                case 200:
                    String json = TrendingUtils.readStream(conn.getInputStream());
                    TrendingResponse response = TrendingParser.parse(json);
                    this.callback.onTrendingReceived(response);
                    break;
                case 404:
                    this.callback.onError(100, "404 from Trending Endpoint");
                    break;
                default:
                    // HttpURLConnection keeps the status it read above, so this second call
                    // reports the same code.
                    this.callback.onError(100, "Unhandled response code - " + conn.getResponseCode());
            }
        } catch (JSONException e) {
            // This clause must stay ahead of the generic one. JSONException is an Exception, and
            // the broader clause would otherwise turn parse failures into code 100.
            this.callback.onError(200, "Exception parsing JSON");
        } catch (Exception e) {
            this.callback.onError(100, "Error connecting to server. Please try later.");
            Log.e(methodTag, "Trending command Exception - ");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Parameters appear in the order they are appended: category first, then the tracking set from
     * TrendingUtils.
     */
    private Uri buildUrl() {
        Uri endpointUri = Uri.parse(TrendingConfig.endpoint);
        Uri.Builder builder = endpointUri.buildUpon();
        builder.appendQueryParameter("category", this.settings.getCategory());
        TrendingUtils.addTrackingParams(this.mContext, builder, this.settings);
        return builder.build();
    }
}
