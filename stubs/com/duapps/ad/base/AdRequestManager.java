// Stand-in for the DU ad SDK's request to its ad server (com.duapps.ad.base.AdRequestManager). It
// serves no ad: every request ends in the no-fill error.
package com.duapps.ad.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.AdError2;
import com.duapps.ad.entity.AdModel;

public class AdRequestManager {
    private static AdRequestManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AdRequestManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AdRequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdRequestManager(context);
        }
        return sInstance;
    }

    /** Asks for one page of ads of a placement; the callback hears the outcome on the main thread. */
    public void requestAds(int placementId, int page, final LoadCallback<AdModel> callback, int count) {
        callback.onStart();
        final AdError2 error = NetworkUtils.isNetworkAvailable(mContext) ? AdError2.NO_FILL : AdError2.NETWORK_ERROR;
        AdLog.debug("AdRequestManager", "requestAds " + placementId + " page " + page + " x" + count + ": "
                + error.getErrorMessage());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(error.getErrorCode(), error.getErrorMessage());
            }
        });
    }
}
