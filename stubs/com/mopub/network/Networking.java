// Stand-in for MoPub's networking (com.mopub.network.Networking).
package com.mopub.network;

import android.content.Context;

import com.mopub.volley.RequestQueue;

public class Networking {
    private static RequestQueue sRequestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue();
        }
        return sRequestQueue;
    }
}
