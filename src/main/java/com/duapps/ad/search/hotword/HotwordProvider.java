/*
 * Base for hotword sources. A caller sets a callback and calls load() to fetch in the background,
 * then reads getViews() and getCount(). Subclasses report each outcome through the public callback
 * field.
 */
package com.duapps.ad.search.hotword;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

public abstract class HotwordProvider {

    /**
     * Default callback that discards results, so subclasses can call callback before any
     * setCallback() without a null check.
     */
    HotwordCallback noopCallback = new HotwordCallback() {
        @Override
        public void onLoaded(List<TextView> views) {
        }

        @Override
        public void onError(int errorCode) {
        }
    };

    public HotwordCallback callback = noopCallback;

    protected Context mContext;
    protected String sourceTag;

    public HotwordProvider(Context context, String sourceTag) {
        this.mContext = context;
        this.sourceTag = sourceTag;
    }

    public void setCallback(HotwordCallback callback) {
        this.callback = callback;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public abstract void load();

    public abstract List<TextView> getViews();

    public abstract int getCount();

    /**
     * Does nothing here; the providers that keep a word or view cache override it.
     */
    public void clearCache() {
    }

    public abstract void destroy();

}
