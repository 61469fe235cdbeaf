// Stand-in for MoPub's copy of Volley's request error (com.mopub.volley.VolleyError).
package com.mopub.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
