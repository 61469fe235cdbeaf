/*
 * Fetches hotwords from a remote endpoint, stores them through AdUtils and turns the stored list
 * into TextViews. load() submits a HotwordFetchTask, borrowed from ZephyrHotwordProvider, to the
 * AdExecutors pool. Its result comes back to fetchCallback, which removes duplicates, requires at
 * least seven words, replaces the stored words and hands fresh views to callback. getViews() and
 * getCount() read what AdUtils has stored, not the network result directly. The loading flag keeps
 * a second fetch from starting until the first reports back.
 */
package com.duapps.ad.search.hotword;

import android.content.Context;
import android.widget.TextView;

import com.duapps.ad.base.AdExecutors;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.base.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyselfHotwordProvider extends HotwordProvider {

    /**
     * Static, so a setEnvironment() call changes the endpoint for the next load() of every
     * instance.
     */
    private static String apiUrl = "http://api.adservice.example/adunion/rtb/getHotWord?type=myself";

    private List<String> cachedWords = Collections.synchronizedList(new ArrayList<String>());
    private boolean loading = false;
    public long startTime = 0;

    private ZephyrHotwordProvider.HotwordFetchCallback fetchCallback =
            new ZephyrHotwordProvider.HotwordFetchCallback() {

        @Override
        public void onSuccess(List<String> results) {
            loading = false;
            // 去重
            List<String> ret = removeDuplicates(results);
            // Fewer than seven distinct words is reported as error 1001, and the stored words are
            // left as they were. For example, 8 results in which two words each appear twice leave
            // 6 and fail.
            if (ret.size() < 7) {
                // 热词数量不足
                callback.onError(1001);
            } else {
                // 清除之前的热词并保存新的
                AdUtils.clearMyselfWords(mContext);
                // getViews() below builds views from the stored words, so it must run after this
                // save.
                AdUtils.saveMyselfWords(mContext, ret);
                callback.onLoaded(getViews());
            }
        }

        @Override
        public void onFailure(final int errorCode) {
            loading = false;
            callback.onError(errorCode);
        }

        // Keeps the first occurrence of each word, in its original order.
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

    public static void setEnvironment(final String environment) {
        // Any value other than these three leaves the current URL unchanged.
        if ("prod".equals(environment)) {
            apiUrl = "http://api.adservice.example/adunion/rtb/getHotWord?type=myself";
        } else if ("dev".equals(environment) || "test".equals(environment)) {
            apiUrl = "http://sandbox.adservice.example:8124/adunion/rtb/getHotWord?type=myself";
        }
    }

    public MyselfHotwordProvider(Context context, String sourceTag) {
        super(context, sourceTag);
    }

    @Override
    public void load() {
        // Offline calls return without invoking callback and without setting loading;
        // SearchSessionManager checks the network itself before calling load().
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;

        ZephyrHotwordProvider.HotwordFetchTask task
            = new ZephyrHotwordProvider.HotwordFetchTask(mContext, "Myself_" + sourceTag, apiUrl,
                                                         fetchCallback);
        AdExecutors.getExecutor().execute(task);
    }

    @Override
    public List<TextView> getViews() {
        final List<String> stored = AdUtils.getMyselfWords(mContext);
        // A null stored list becomes an empty one, so clearCache() always has a list to clear.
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
        return AdUtils.getMyselfWords(mContext) != null ? AdUtils.getMyselfWords(mContext).size() : 0;
    }

    @Override
    public void clearCache() {
        cachedWords.clear();
    }

    @Override
    public void destroy() {
        clearCache();
    }

}
