// Stand-in for MoPub's ad server request (com.mopub.network.AdRequest).
package com.mopub.network;

import android.content.Context;

import com.mopub.common.AdFormat;
import com.mopub.volley.Request;
import com.mopub.volley.VolleyError;

public class AdRequest extends Request<AdResponse> {

    public interface Listener {
        void onSuccess(AdResponse response);

        void onErrorResponse(VolleyError error);
    }

    private final Listener mListener;

    public AdRequest(String url, AdFormat format, String adUnitId, Context context, Listener listener) {
        super(url);
        mListener = listener;
    }

    @Override
    public void deliverError(VolleyError error) {
        mListener.onErrorResponse(error);
    }
}
