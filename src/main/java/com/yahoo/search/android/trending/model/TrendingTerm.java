package com.yahoo.search.android.trending.model;

/**
 * A trending search term with its category, the link that searches it and the module's title and
 * icon.
 */
public class TrendingTerm {

    private final String text;
    private final String category;
    /**
     * Set after construction and null until then, unlike text and category.
     */
    private String searchLink;
    private String infoTitle;
    private String infoIcon;

    public TrendingTerm(String text, String category) {
        this.text = text;
        this.category = category;
    }

    public String getText() {
        return text;
    }

    public String getCategory() {
        return category;
    }

    public void setSearchLink(String searchLink) {
        this.searchLink = searchLink;
    }

    /**
     * The link that searches this term.
     */
    public String getUrl() {
        // Returns the value given to setSearchLink.
        return searchLink;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public void setInfoIcon(String infoIcon) {
        this.infoIcon = infoIcon;
    }
}
