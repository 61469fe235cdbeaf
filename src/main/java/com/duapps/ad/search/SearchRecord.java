/*
 * Immutable pair of a stored search string and an integer tag; SearchRecordStore always sets the
 * tag to 0.
 */
package com.duapps.ad.search;

public class SearchRecord {
    private int tag;
    private String content;

    public SearchRecord(String content, int tag) {
        this.content = content;
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public int getTag() {
        return tag;
    }
}
