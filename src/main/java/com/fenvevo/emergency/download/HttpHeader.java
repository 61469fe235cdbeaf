package com.fenvevo.emergency.download;

import android.util.Pair;

import java.io.Serializable;

/**
 * A header name/value pair that is also Serializable; both parts come from android.util.Pair.
 */
public class HttpHeader extends Pair<String, String> implements Serializable {
    public static HttpHeader create(String key, String value) {
        return new HttpHeader(key, value);
    }

    public HttpHeader(String key, String value) {
        super(key, value);
    }

    private static final long serialVersionUID = 2451635085735555971L;
}
