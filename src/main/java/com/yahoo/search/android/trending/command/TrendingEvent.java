/*
 * Sends one instrumentation beacon per instance. run builds a GET URL from the event type, app and
 * device details, and the settings' app id and tag. It then opens that URL if the network is
 * available and only logs the outcome. Callers set the error message, clicked term and position
 * before run, which reads them when it builds the URL. Failures are logged and never rethrown, and
 * any opened connection is disconnected in finally.
 */
package com.yahoo.search.android.trending.command;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import com.yahoo.search.android.trending.TrendingConfig;
import com.yahoo.search.android.trending.settings.TrendingSettings;
import com.yahoo.search.android.trending.utils.TrendingUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TrendingEvent implements Runnable {
	private final Context mContext;
	private String mErrorMessage;
	private final String eventType;
	private int mPosition;
    private String clickedTerm;
	private final TrendingSettings config;
    private final String TAG = "InstrumentationCommand";

    public TrendingEvent(Context context, String eventType, TrendingSettings config) {
		this.mContext = context;
		this.eventType = eventType;
		this.config = config;
	}

	public void setErrorMessage(String errorMessage) {
		this.mErrorMessage = errorMessage;
	}

	public void setClickedTerm(String clickedTerm) {
        this.clickedTerm = clickedTerm;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

    private Uri buildUrl() {
		String baseUrl = getBaseUrl();
        String titleTerm = "";
        // Joins the activity name, package name, app label and app version into one string, which
        // each event branch below uses as a parameter value.
        titleTerm += TrendingUtils.getActivityName(mContext) + "";
        titleTerm += TrendingUtils.getAppPackageName(mContext) + "";
        titleTerm += TrendingUtils.getAppLabel(mContext) + "";
        titleTerm += TrendingUtils.getAppVersion(mContext);
		Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
		builder.appendQueryParameter("", "");
		long millis = System.currentTimeMillis();
		builder.appendQueryParameter("", String.valueOf(millis));
		builder.appendQueryParameter("", "1");
		// Each timestamp is read from the clock separately, so the seconds and milliseconds values
		// can differ slightly from each other.
		builder.appendQueryParameter("",
				String.valueOf(System.currentTimeMillis() / 1000));
		builder.appendQueryParameter("",
				String.valueOf(System.currentTimeMillis()));
		builder.appendQueryParameter("", "Android");
		builder.appendQueryParameter("", Build.VERSION.RELEASE);
		builder.appendQueryParameter(
				"_andid",
				Settings.Secure.getString(mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID));
		builder.appendQueryParameter("sdk_name", "native_search_buzz_sdk");
		builder.appendQueryParameter("", "");
		builder.appendQueryParameter("appId", config.getAppId());
		String tag = config.getTag();
		// type_tag is added only when the tag is neither null nor empty.
		if (tag != null && !tag.isEmpty()) {
			builder.appendQueryParameter("type_tag", tag);
		}
		builder.appendQueryParameter("usergenf", "1");
        if (eventType == "native_sb_pageview") {
            builder.appendQueryParameter("", titleTerm);
        } else if (eventType == "native_sb_click" && clickedTerm != null) {
            String moduleTerm = "";
            String category = clickedTerm + "";
            moduleTerm += category + "";
            moduleTerm += mPosition;
            titleTerm += category;
            builder.appendQueryParameter("", titleTerm);
            builder.appendQueryParameter("", moduleTerm);
            builder.appendQueryParameter("outcm", eventType);
        } else if (eventType == "native_nw_error") {
            builder.appendQueryParameter("", titleTerm);
            builder.appendQueryParameter("outcm", eventType);
            builder.appendQueryParameter("error_msg", mErrorMessage);
        }
        return builder.build();
	}

	private String getBaseUrl() {
		String url = "";
        // The base URL is chosen by event type. Any type other than click or error keeps the
        // initial value.
        if (eventType.equals("native_sb_click")) {
            url = "";
        } else if (eventType.equals("native_nw_error")) {
            url = "";
        }
		return url;
	}

    @Override
    public void run() {
        HttpURLConnection connection = null;
		try {
			// This lowers the priority of whichever thread runs it, and the priority is not
			// restored when run returns.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			URL url = new URL(buildUrl().toString());
            if (TrendingConfig.debug.booleanValue()) {
                Log.d(TAG, "Instrumentation url - " + url);
            }
            // Without a network the URL is only logged in debug mode and no request is made.
            if (TrendingUtils.isNetworkAvailable(mContext)) {
				connection = (HttpURLConnection) url.openConnection();
				// Reading the response code sends the request. The body is never read, and the
				// status only chooses which debug line is logged.
				switch (connection.getResponseCode()) {
				case HttpURLConnection.HTTP_OK:
                    if (TrendingConfig.debug.booleanValue()) {
                        Log.d(TAG, "Beacon successfully fired " + url);
                    }
					break;
				default:
                    if (TrendingConfig.debug.booleanValue()) {
                        Log.d(TAG, "Beaconing failed " + url);
                    }
					break;
				}
			} else {
                if (TrendingConfig.debug.booleanValue()) {
                    Log.d(TAG, "No N/W so no Beaconing  " + url);
                }
			}
		} catch (MalformedURLException e) {
            // Neither the exception nor the URL is logged, and nothing is reported back to
            // callers.
            Log.e(TAG, "Beaconing failed ");
        } catch (IOException e) {
            Log.e(TAG, "Beaconing failed ");
        } finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
