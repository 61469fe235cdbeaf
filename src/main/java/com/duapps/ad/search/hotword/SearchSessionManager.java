/*
 * Process-wide entry point that picks one hotword provider by the name AdUtils stores and serves
 * requests from its cache or from a new load. requestHotwords() remembers the caller's callback.
 * It then does one of three things: replays cached views, reports error 1000 when offline, or
 * wires internalCallback into the provider and calls load(). Every delivered list is rebuilt by
 * copyViews(), so callers get new TextView objects, never the provider's own. Only the most recent
 * callback receives results, and destroy() drops it.
 */
package com.duapps.ad.search.hotword;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.daldato.ads.res.R;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.base.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchSessionManager {

    /**
     * Created once with the application context; later getInstance() calls ignore the context they
     * pass.
     */
    private static SearchSessionManager instance;
    private Context mContext;
    private int iconSize;

    private HotwordProvider provider;
    private HotwordCallback callback;
    private String sourceTag = "";
    private String providerName;

    /**
     * Relays provider results to whichever caller registered last; after destroy() has cleared
     * callback, results are dropped.
     */
    private HotwordCallback internalCallback = new HotwordCallback() {
        @Override
        public void onLoaded(List<TextView> views) {
            if (callback != null) {
                // 每次分享的View都是新生成的
                List<TextView> newOnes = copyViews(views);
                callback.onLoaded(newOnes);
            }
        }

        @Override
        public void onError(int errorCode) {
            if (callback != null) {
                callback.onError(errorCode);
            }
        }
    };

    private SearchSessionManager(Context context) {
        this.mContext = context;
        init();
    }

    public static SearchSessionManager getInstance(Context context) {
        synchronized (SearchSessionManager.class) {
            if (instance == null) {
                instance = new SearchSessionManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    private void init() {
        providerName = AdUtils.getSearchProvider(mContext);
        provider = createProvider(providerName);
        // Pixel size applied to every copied icon in createView().
        iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.yahoo_search_buzz_icon_size);
    }

    private List<TextView> copyViews(List<TextView> views) {
        List<TextView> newOnes = new ArrayList<TextView>();
        for (TextView localView : views) {
            newOnes.add(createView(extractItem(localView)));
        }
        return newOnes;
    }

    private TextView createView(HotwordItem itemInfo) {
        TextView view = new TextView(mContext);
        view.setText(itemInfo.text);
        if (itemInfo.url != null) {
            view.setTag(R.id.hotword_item_url_id, itemInfo.url);
        }
        if (itemInfo.icon != null) {
            Drawable iconDrawable = itemInfo.icon;
            // setCompoundDrawables() draws with the drawable's current bounds, so the bounds must
            // be set first or the icon would not show at the intended size.
            iconDrawable.setBounds(0, 0, iconSize, iconSize);
            view.setCompoundDrawables(null, null, iconDrawable, null);
            view.setCompoundDrawablePadding(itemInfo.drawablePadding);
        }
        return view;
    }

    /**
     * Reads back item data from a view. The URL comes from the first URLSpan in its text, if any.
     * The icon is index 2 of the left, top, right, bottom compound drawables, which is the
     * right-hand one.
     */
    private HotwordItem extractItem(TextView view) {
        HotwordItem result = new HotwordItem();
        result.text = view.getText().toString();
        URLSpan[] urls = view.getUrls();
        if (urls != null && urls.length >= 1) {
            result.url = urls[0].getURL();
        } else {
            result.url = null;
        }
        result.icon = view.getCompoundDrawables()[2];
        result.drawablePadding = view.getCompoundDrawablePadding();
        return result;
    }

    public void setSourceTag(String sourceTag) {
        provider.setSourceTag(sourceTag);
    }

    private HotwordProvider createProvider(String providerName) {
        // Any name other than these three yields null.
        if (providerName.equals("Yahoo")) {
            return new YahooHotwordProvider(mContext, sourceTag);
        } else if (providerName.equals("Zephyr")) {
            return new ZephyrHotwordProvider(mContext, sourceTag);
        } else if (providerName.equals("Myself")) {
            return new MyselfHotwordProvider(mContext, sourceTag);
        }
        return null;
    }

    public String getProviderName() {
        return providerName;
    }

    /**
     * Forwards to both network-backed providers, whose endpoint URLs are static.
     */
    public static void setEnvironment(final String environment) {
        MyselfHotwordProvider.setEnvironment(environment);
        ZephyrHotwordProvider.setEnvironment(environment);
    }

    /**
     * Delegates to getCount(), so for YahooHotwordProvider, views older than 30 minutes count as
     * not loaded.
     */
    public boolean isAdLoaded() {
        return provider.getCount() > 0;
    }

    public void requestHotwords(HotwordCallback callback) {
        // Stored before branching so the cached, offline and fetched outcomes all reach this
        // caller.
        this.callback = callback;

        if (isAdLoaded()) {
            AdLog.e("SearchBuzzController", "getCache ------> hotwords");
            // The cached path answers at once on the calling thread.
            internalCallback.onLoaded(provider.getViews());
        } else if (!NetworkUtils.isNetworkAvailable(mContext)) {
            // 无网络
            internalCallback.onError(1000);
        } else {
            // The callback is wired before load() so the provider's result reaches
            // internalCallback and not its default no-op.
            provider.setCallback(internalCallback);
            provider.load();
        }
    }

    public void destroy() {
        provider.destroy();
        callback = null;
    }

}
