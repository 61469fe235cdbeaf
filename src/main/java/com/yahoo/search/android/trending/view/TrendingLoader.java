/*
 * Loads trending terms and turns them into views for a listener. load stores the context, listener
 * and settings, checks connectivity and submits a TrendingFetchTask to the shared executor. The
 * task calls back into this loader from the executor thread. On success the terms are trimmed to
 * the term count and each view is built on the main thread; the listener gets the list once all
 * views exist. Errors from the task are logged as an event, then sent to the listener on the main
 * thread. The fields are replaced on each load, so overlapping loads on one instance share them.
 */
package com.yahoo.search.android.trending.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.search.android.trending.command.TaskExecutor;
import com.yahoo.search.android.trending.command.TrendingEvent;
import com.yahoo.search.android.trending.command.TrendingFetchTask;
import com.yahoo.search.android.trending.command.TrendingResponseHandler;
import com.yahoo.search.android.trending.settings.TrendingSettings;
import com.yahoo.search.android.trending.utils.TrendingUtils;
import com.yahoo.search.android.trending.model.TrendingResponse;
import com.yahoo.search.android.trending.model.TrendingTerm;

import java.util.ArrayList;

public class TrendingLoader implements TrendingResponseHandler {
    private TrendingListener listener;
    private Context mContext;
    private TrendingSettings settings;

    public void load(final Context context, final TrendingListener listener, final TrendingSettings settings) {
        this.mContext = context;
        this.listener = listener;
        // The context and listener are stored before this check. A null settings throws at once on
        // the caller's thread.
        if (settings == null) {
            throw new NullPointerException("settings can\'t be null");
        } else {
            this.settings = settings;
            if (TrendingUtils.isNetworkAvailable(context)) {
                TaskExecutor.getInstance().execute(new TrendingFetchTask(settings, this.mContext, this));
            } else {
                // This path skips trackEvent, so a missing network sends no error event.
                this.notifyError(100, "No Network connection");
            }
        }
    }

    public void onTrendingReceived(TrendingResponse response) {
        final ArrayList terms = response.getTerms();
        // Trims the list from getTerms in place. With 15 terms and a term count of 10, subList(10,
        // 15).clear() keeps the first 10.
        if (this.settings.getTermCount() < terms.size()) {
            terms.subList(this.settings.getTermCount(), terms.size()).clear();
        }

        final ArrayList views = new ArrayList();

        for (final TrendingTerm term : (ArrayList<TrendingTerm>) terms) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    // The position comes from indexOf, so terms that compare equal would all get
                    // the first matching index.
                    TextView view = new TrendingTextView(TrendingLoader.this.mContext, terms.indexOf(term), TrendingLoader.this.settings, term.getUrl(), TrendingLoader.this.isCommercial(term));
                    view.setText(term.getText());
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
                    view.setLayoutParams(layoutParams);
                    views.add(view);
                    // The listener is called only when the last view is added. An empty term list
                    // posts nothing, so onViewsReady is never called for it.
                    if (views.size() == terms.size()) {
                        TrendingLoader.this.listener.onViewsReady(views);
                    }

                }
            });
        }

    }

    private boolean isCommercial(TrendingTerm term) {
        return term.getCategory().equalsIgnoreCase("commercial");
    }

    public void onError(int errorCode, String errorMessage) {
        String event = this.getErrorEvent(errorCode);
        this.trackEvent(event, errorMessage);
        this.notifyError(errorCode, errorMessage);
    }

    private String getErrorEvent(int errorCode) {
        // Code 100 maps to the network event. Any other code, such as the task's 200 for bad JSON,
        // maps to the JSON event.
        return errorCode == 100 ? "native_nw_error" : "native_json_error";
    }

    private void notifyError(final int errorCode, final String errorMessage) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                TrendingLoader.this.listener.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * The event is built with this loader's current context and settings and runs on the shared
     * executor.
     */
    private void trackEvent(String eventName, String msgInfo) {
        TrendingEvent event = new TrendingEvent(this.mContext, eventName, this.settings);
        event.setErrorMessage(msgInfo);
        TaskExecutor.getInstance().execute(event);
    }
}
