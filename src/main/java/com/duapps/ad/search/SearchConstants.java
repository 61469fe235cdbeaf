/*
 * Canonical engine names; config parsing matches capitalized input against these, and
 * DEFAULT_ENGINES also sets engine order.
 */
package com.duapps.ad.search;

public class SearchConstants {
    public static final String[] SPECIAL_ENGINES = new String[]{
            "Yahoo", "Zephyr", "Myself"
    };

    public static final String[] DEFAULT_ENGINES = new String[]{
            "Default", "Yahoo", "Bing"
    };
}
