/*
 * Loads trending terms as ready-made TextViews through the SDK's TrendingLoader, using an app id
 * from SearchBuzzUtils. load() returns early in three cases: a load is already running, fresh
 * views are cached, or no app id exists. Otherwise it builds settings (10 terms, an icon size from
 * resources, sourceTag) and starts the loader. trendingListener replaces the cache with the
 * delivered views, stamps the time, notifies callback and records the outcome in StatsTracker.
 * Cached views count only while they are under 30 minutes old.
 */
package com.duapps.ad.search.hotword;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.daldato.ads.res.R;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.search.SearchBuzzUtils;
import com.duapps.ad.stats.StatsTracker;
import com.yahoo.search.android.trending.settings.TrendingSettings;
import com.yahoo.search.android.trending.view.TrendingListener;
import com.yahoo.search.android.trending.view.TrendingLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YahooHotwordProvider extends HotwordProvider {

    /**
     * Wall-clock time of the last delivery; it starts at 0, so isValid() is false until views
     * first arrive.
     */
    private long lastUpdateTime;
    private List<TextView> cachedViews = Collections.synchronizedList(new ArrayList<TextView>());
    private int maxCount = 10;
    private boolean loading = false;
    /**
     * Elapsed-realtime start of the current load, used to compute the duration sent to
     * StatsTracker.
     */
    private long mStartTime;

    /**
     * SDK listener: onViewsReady delivers the views, and onError delivers an error code and
     * message.
     */
    private TrendingListener trendingListener = new TrendingListener() {

        @Override
        public void onViewsReady(ArrayList<TextView> arrayList) {
            loading = false;
            // Old views are dropped so the cache holds only this delivery.
            if (cachedViews.size() > 0) {
                clearCache();
            }
            AdLog.e("SearchBuzzController", "SearchBuzz onTrendingViewReady()");
            synchronized (cachedViews) {
                cachedViews.addAll(arrayList);
            }
            lastUpdateTime = System.currentTimeMillis();

            // Passes the cache list itself; SearchSessionManager copies the views before giving
            // them to its caller.
            callback.onLoaded(cachedViews);

            // A delivery is recorded as code 200 together with the load duration.
            StatsTracker.getInstance(mContext).record(200, SystemClock.elapsedRealtime() - mStartTime,
                    "Yahoo_" + sourceTag);
        }

        @Override
        public void onError(int errorCode, String msg) {
            callback.onError(errorCode);
            loading = false;
            AdLog.e("SearchBuzzController", "error: " + msg);
            StatsTracker.getInstance(mContext).record(errorCode, SystemClock.elapsedRealtime() - mStartTime,
                    "Yahoo_" + sourceTag);
        }

    };

    private TrendingLoader trendingView = new TrendingLoader();

    public YahooHotwordProvider(Context context, String sourceTag) {
        super(context, sourceTag);
    }

    @Override
    public void load() {
        if (loading) {
            return;
        }
        // A fresh, non-empty cache means no reload; stale or empty caches fall through to a new
        // load.
        if (isValid() && cachedViews.size() != 0) {
            AdLog.e("SearchBuzzController", "Already filled  ");
            return;
        }
        String appId = SearchBuzzUtils.getAppId(mContext.getApplicationContext());
        // Without an app id nothing loads and callback is not called; loading stays false, so a
        // later call tries again.
        if (TextUtils.isEmpty(appId)) {
            AdLog.e("SearchBuzzController", "No SearchBuzz AppId ");
            return;
        }
        loading = true;
        AdLog.e("SearchBuzzController", "SearchBuzz init()");
        mStartTime = SystemClock.elapsedRealtime();

        final TrendingSettings.TrendingSettingsBuilder builder =
                new TrendingSettings.TrendingSettingsBuilder(appId, "default");
        builder.setTermCount(maxCount);
        int iconSize = mContext.getResources().getDimensionPixelOffset(R.dimen.yahoo_search_buzz_icon_size);
        builder.setIconSize(iconSize, iconSize);
        builder.setTag(sourceTag);
        trendingView.load(mContext, trendingListener, builder.build());
    }

    @Override
    public List getViews() {
        // Returns null rather than an empty list when nothing is cached; it does not check
        // freshness.
        return cachedViews.size() > 0 ? cachedViews : null;
    }

    @Override
    public int getCount() {
        // Views older than 30 minutes count as none, so the session loads new ones.
        return isValid() ? cachedViews.size() : 0;
    }

    /**
     * Example: views updated 29 minutes ago give 1,740,000 ms, which is under 1,800,000, so they
     * are valid; at 31 minutes they are not.
     */
    public boolean isValid() {
        // 30分钟内有效
        return System.currentTimeMillis() - lastUpdateTime < 1800000L;
    }

    @Override
    public void clearCache() {
        cachedViews.clear();
    }

    @Override
    public void destroy() {
        clearCache();
    }

}
