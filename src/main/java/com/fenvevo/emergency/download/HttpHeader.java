package com.fenvevo.emergency.download;

import android.util.Pair;

import java.io.Serializable;

/**
 * A header name/value pair that is also Serializable; both parts come from android.util.Pair.
 * Pair itself is not Serializable, so a header is written as its two strings and read back from
 * them.
 */
public class HttpHeader extends Pair<String, String> implements Serializable {
    public static HttpHeader create(String key, String value) {
        return new HttpHeader(key, value);
    }

    public HttpHeader(String key, String value) {
        super(key, value);
    }

    private Object writeReplace() {
        return new SerializedForm(first, second);
    }

    private static class SerializedForm implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String key;
        private final String value;

        SerializedForm(String key, String value) {
            this.key = key;
            this.value = value;
        }

        private Object readResolve() {
            return new HttpHeader(key, value);
        }
    }

    private static final long serialVersionUID = 2451635085735555971L;
}
