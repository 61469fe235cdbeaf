package com.renrelix.callmonitor.model;

/**
 * A number lookup result. type 13 or 14 is a spam number, 15 a suspected one, any other a
 * stranger; title is the name or label the server knows it by.
 */
public class NumberInfo {
    public String title;
    public String tag;
    public String location;
    public String carrier;
    /**
     * A plain int with no named constants; compare it against the values in the class comment.
     */
    public int type;
    public String number;

    @Override
    public String toString() {
        return "NumberInfo{number=" + number + ", type=" + type + ", title=" + title + ", tag=" + tag
                + ", location=" + location + ", carrier=" + carrier + "}";
    }
}
