/*
 * Fetches hotwords from an HTTP endpoint, stores them through AdUtils and serves them as plain
 * TextViews. It also defines HotwordFetchTask and HotwordFetchCallback, which
 * MyselfHotwordProvider reuses. load() submits a HotwordFetchTask to the AdExecutors pool. The
 * task requests the URL, parses datas.hotWords into non-empty strings and reports to
 * fetchCallback. fetchCallback removes duplicates, requires seven words, replaces the stored words
 * and passes new views to callback. Responses, transport errors and a malformed URL are each
 * recorded in StatsTracker under the task's tag.
 */
package com.duapps.ad.search.hotword;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.duapps.ad.base.AdExecutors;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.base.HttpRequester;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.stats.StatsTracker;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZephyrHotwordProvider extends HotwordProvider {

    /**
     * Static endpoint, switched for every instance by setEnvironment().
     */
    private static String apiUrl = "http://api.adservice.example/adunion/rtb/getHotWord?type=zephyr";

    private boolean loading = false;
    private List<String> cachedWords = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Static and written by every HotwordFetchTask run, including those MyselfHotwordProvider
     * starts; each stats record measures its duration from the latest value.
     */
    private static long startTime;
    private HotwordFetchCallback fetchCallback = new HotwordFetchCallback() {

        @Override
        public void onSuccess(List<String> results) {
            loading = false;
            // 去重
            List<String> ret = removeDuplicates(results);
            // Fewer than seven distinct words gives error 1001 and keeps the old stored words. An
            // empty result list, for example, fails because 0 < 7.
            if (ret.size() < 7) {
                // 热词数量不足
                callback.onError(1001);
            } else {
                // 清除之前的zephyr热词并保存新的
                AdUtils.clearZephyrWords(mContext);
                // getViews() below rebuilds views from the stored words, so it must come after
                // this save.
                AdUtils.saveZephyrWords(mContext, ret);
                callback.onLoaded(getViews());
            }
        }

        @Override
        public void onFailure(final int errorCode) {
            loading = false;
            callback.onError(errorCode);
        }

        private List<String> removeDuplicates(final List<String> results) {
            final List<String> ret = new ArrayList<String>();
            for (String value : results) {
                if (!ret.contains(value)) {
                    ret.add(value);
                }
            }
            return ret;
        }

    };

    public ZephyrHotwordProvider(Context context, String sourceTag) {
        super(context, sourceTag);
    }

    public static void setEnvironment(final String environment) {
        if ("prod".equals(environment)) {
            apiUrl = "http://api.adservice.example/adunion/rtb/getHotWord?type=zephyr";
        } else if ("dev".equals(environment) || "test".equals(environment)) {
            apiUrl = "http://sandbox.adservice.example:8124/adunion/rtb/getHotWord?type=zephyr";
        }
    }

    @Override
    public void load() {
        // Offline calls return silently: loading is not set and callback is not invoked.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        if (loading) {
            return;
        }
        // Set before submitting the task so that a repeat load() returns early until fetchCallback
        // clears it in either branch.
        loading = true;

        HotwordFetchTask task =
            new HotwordFetchTask(mContext, "Zephyr_" + sourceTag, apiUrl, fetchCallback);
        AdExecutors.getExecutor().execute(task);
    }

    @Override
    public List<TextView> getViews() {
        final List<String> stored = AdUtils.getZephyrWords(mContext);
        // A null stored list becomes an empty one, so the loop below and clearCache() always have
        // a list.
        cachedWords = stored != null ? stored : Collections.synchronizedList(new ArrayList<String>());
        final ArrayList<TextView> views = new ArrayList<TextView>();
        for (String word : cachedWords) {
            TextView view = new TextView(mContext);
            view.setText(word);
            views.add(view);
        }
        return views;
    }

    @Override
    public int getCount() {
        // Zero when nothing is stored; otherwise the size of the stored word list.
        return AdUtils.getZephyrWords(mContext) != null ? AdUtils.getZephyrWords(mContext).size() : 0;
    }

    @Override
    public void clearCache() {
        cachedWords.clear();
    }

    @Override
    public void destroy() {
        clearCache();
    }

    /**
     * Performs one HTTP request through HttpRequester and turns the response into a word list for
     * a HotwordFetchCallback. Its tag labels every StatsTracker record it makes.
     */
    protected static class HotwordFetchTask implements Runnable {

        private Context mContext;
        private String url;
        private String tag;
        private HotwordFetchCallback callback;
        /**
         * Cleared at the start of each parse, so it holds only the words from the latest response.
         */
        private List<String> results = new ArrayList<String>();

        public HotwordFetchTask(Context context, String tag, String url,
                                HotwordFetchCallback callback) {
            this.mContext = context;
            this.tag = tag;
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                URL urlX = new URL(url);
                // Marks the request start for the duration reported to StatsTracker.
                startTime = SystemClock.elapsedRealtime();
                HttpRequester.request(urlX, new HttpRequester.Callback() {
                    @Override
                    public void onResponse(int code, Object resp) {
                        // Relies on HttpRequester passing a Response object here.
                        parseResponse(code, (HttpRequester.Response) resp);
                    }

                    public void parseResponse(int httpCode, HttpRequester.Response response) {
                        reportStats(httpCode);
                        results.clear();
                        // parse
                        JSONObject json = response.json;
                        AdLog.e("DuHotwordsManager", "buzz response :" + json);

                        // A non-200 code or missing JSON still ends in onSuccess, with an empty
                        // list, which fetchCallback turns into error 1001.
                        if (HttpURLConnection.HTTP_OK == httpCode && json != null) {

                            try {
                                // Expects an object with datas.hotWords as an array. A missing key
                                // or wrong type throws JSONException, which is caught, and the
                                // words collected before it are kept.
                                JSONArray linkArr = json.getJSONObject("datas").getJSONArray("hotWords");

                                int arrLength = linkArr.length();
                                if (arrLength > 0) {
                                    for (int i = 0; i < arrLength; i++) {
                                        String word = linkArr.getString(i);
                                        // Empty entries are skipped; for example, ["a", "", "b"]
                                        // yields ["a", "b"].
                                        if (!TextUtils.isEmpty(word)) {
                                            results.add(word);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            }

                        }

                        // getbuzz 结束
                        callback.onSuccess(results);
                    }

                    @Override
                    public void onError(int httpCode, String errorMsg) {
                        AdLog.e("DuHotwordsManager", "error msg : " + errorMsg);

                        // The HTTP code is passed on unchanged, and the provider forwards it to
                        // its own callback as the error code.
                        callback.onFailure(httpCode);

                        reportStats(httpCode);
                    }

                    private void reportStats(int code) {
                        StatsTracker.getInstance(mContext).record(code,
                                SystemClock.elapsedRealtime() - startTime, tag);
                    }

                }, AdUtils.getRequestParams(mContext));
            } catch (MalformedURLException mue) {
                // A malformed URL is recorded as -1, and neither callback method is invoked.
                StatsTracker.getInstance(mContext).record(-1, SystemClock.elapsedRealtime() - startTime, tag);
            }
        }

    }

    /**
     * Contract between HotwordFetchTask and a provider: onSuccess with the parsed words, possibly
     * empty, or onFailure with the HTTP error code.
     */
    public interface HotwordFetchCallback {
        void onSuccess(List<String> results);

        void onFailure(int errorCode);
    }

}
