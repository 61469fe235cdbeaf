package com.yahoo.search.android.trending;

public final class TrendingConfig {

    public static final Boolean debug = Boolean.valueOf(false);

    /**
     * The trending endpoint; a setting, so that a run can point it at another server.
     */
    public static String endpoint = "https://syndication.search.example/sapps/api/v1";

}
