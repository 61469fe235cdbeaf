package com.yahoo.search.android.trending.model;

import java.util.ArrayList;

/**
 * One reply of the trending endpoint: the terms in the order the server sent them.
 */
public class TrendingResponse {

    private final String errorMessage;
    private final ArrayList<TrendingTerm> terms;

    public TrendingResponse(String errorMessage, ArrayList<TrendingTerm> terms) {
        this.errorMessage = errorMessage;
        // Stored as given, not copied; getTerms hands back this same list.
        this.terms = terms;
    }

    public ArrayList<TrendingTerm> getTerms() {
        return terms;
    }
}
