package com.yahoo.search.android.trending;

public final class TrendingConfig {

    public static final Boolean debug = Boolean.valueOf(false);

}
