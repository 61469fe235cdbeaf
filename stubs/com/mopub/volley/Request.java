// Stand-in for MoPub's copy of Volley's request (com.mopub.volley.Request).
package com.mopub.volley;

public abstract class Request<T> {
    private final String mUrl;

    protected Request(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public abstract void deliverError(VolleyError error);
}
