// Stand-in for MoPub's native ad request (com.mopub.nativeads.MoPubNativeEx). It serves no ad: the
// request ends in the listener's error (hosts under .example don't answer).
package com.mopub.nativeads;

import android.content.Context;
import android.net.Uri;

import com.mopub.common.AdFormat;
import com.mopub.network.AdRequest;
import com.mopub.network.Networking;

public class MoPubNativeEx {
    private static final String AD_SERVER = "https://ads.mopub.example/m/ad";

    private final Context mContext;
    private final String mAdUnitId;
    private final AdRequest.Listener mListener;

    public MoPubNativeEx(Context context, String adUnitId, AdRequest.Listener listener) {
        mContext = context;
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    public String getRequestURL() {
        return Uri.parse(AD_SERVER).buildUpon().appendQueryParameter("id", mAdUnitId).build().toString();
    }

    public void requestNativeAd(String url) {
        Networking.getRequestQueue(mContext).add(new AdRequest(url, AdFormat.NATIVE, mAdUnitId, mContext, mListener));
    }
}
