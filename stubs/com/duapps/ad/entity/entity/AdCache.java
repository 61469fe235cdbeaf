// Stand-in for the DU ad SDK's cache of one placement's ads (com.duapps.ad.entity.entity.AdCache),
// the base of the project's own network caches.
package com.duapps.ad.entity.entity;

import android.content.Context;

import com.duapps.ad.AdClickListener;

public abstract class AdCache {

    /** Hears how a cache's loads from its network end. */
    public interface ChannelCallBack {
        void loadAdSuccess(String channel, long tag);

        void loadAdError(String channel, long tag);

        void loadAdTimeout(String channel, long tag);
    }

    protected final Context mContext;
    /** The placement (slot) id. */
    protected final int mSID;
    /** How long a load may take, in ms. */
    protected long mTimeout;
    protected long mChannelTag;
    /** A refresh is under way. */
    protected volatile boolean mRefreshing;
    /** A refresh has been asked for. */
    protected volatile boolean mRequested;
    /** The last refresh failed. */
    protected volatile boolean mLoadFailed;
    protected ChannelCallBack mChannelCallBack;
    /** Set on each ad that the cache hands out. */
    protected AdClickListener mAdListener;

    public AdCache(Context context, int sid, long timeout) {
        mContext = context;
        mSID = sid;
        mTimeout = timeout;
    }

    /** Takes the next valid ad (the network's ad object), or null. */
    public abstract Object poll();

    public abstract void refresh();

    public abstract int getCacheSize();

    public abstract void setCacheSize(int size);

    public abstract int getValidCount();
}
