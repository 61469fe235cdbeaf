// Stand-in for MoPub's copy of Volley's request queue (com.mopub.volley.RequestQueue). Ad requests
// and trackers are not sent: each request ends in an error on the main thread.
package com.mopub.volley;

import android.os.Handler;
import android.os.Looper;

public class RequestQueue {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(new VolleyError("MoPub request not sent: " + request.getUrl()));
            }
        });
        return request;
    }
}
