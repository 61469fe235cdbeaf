package com.fenvevo.emergency.download;

import java.util.LinkedList;
import java.util.List;

/**
 * Mutable download snapshot taken from a shared pool; call recycle() when done.
 */
public class DownloadInfo2 {
    /**
     * Extra data attached to the download.
     */
    public String mExtra;

    /**
     * The URI to be downloaded.
     */
    public String mUri;

    /**
     * client cache file name
     */
    public String mCacheFileName;

    /**
     * client complete file name
     */
    public String mCompleteFileName;

    /**
     * Total size of the download in bytes.
     */
    public long mTotalBytes;

    /**
     * Total number of bytes downloaded so far.
     */
    public long mCurrentBytes;

    /**
     * Current control state of the download.
     */
    public int mControl;

    /**
     * Current status of the download.
     */
    public int mStatus;

    private boolean mRecycled = false;

    private static final List<DownloadInfo2> sPool = new LinkedList<DownloadInfo2>();

    /**
     * At most 24 instances are kept; any further recycled objects are left to the garbage
     * collector.
     */
    private static final int MAX_POOL_SIZE = 24;

    public static DownloadInfo2 obtain() {
        DownloadInfo2 di = null;
        synchronized (sPool) {
            if (sPool.size() > 0) {
                di = sPool.remove(0);
            }
        }

        if (di == null) {
            di = new DownloadInfo2();
        }

        // Pooled objects were cleared by recycle(), so callers get zeroed fields.
        di.mRecycled = false;
        return di;
    }

    public synchronized void recycle() {
        mRecycled = true;

        mExtra = null;
        mUri = null;
        mCacheFileName = null;
        mCompleteFileName = null;
        mTotalBytes = 0;
        mCurrentBytes = 0;
        mControl = 0;
        mStatus = 0;

        // Added to the pool only once its fields are cleared, so a new owner never sees them reset.
        synchronized (sPool) {
            if (sPool.size() < MAX_POOL_SIZE) {
                sPool.add(sPool.size(), this);
            }
        }
    }

    @Override
    protected synchronized void finalize() throws Throwable {
        // Recycles only if the owner did not, so no object is pooled twice by this path.
        if (!mRecycled) {
            recycle();
        }
        super.finalize();
    }
}
