/*
 * Holds the options for one trending request and its views, and is built only through
 * TrendingSettingsBuilder. The builder starts with 10 terms, a 30x30 icon and an empty tag, and
 * takes the app id and category in its constructor. build creates the object and then validates
 * it. The category must be one of five exact values and the term count at most 10. Both icon sides
 * must be positive, and the tag at most 64 characters. The first failed check throws, so an
 * invalid instance is never returned.
 */
package com.yahoo.search.android.trending.settings;

public class TrendingSettings {

    private String mCategory;
    /**
     * Build checks only the upper bound of 10 for this value. Callers use it to trim the response
     * and to find the last view's position.
     */
    private final int termCount;
    private final String appId;
    private int iconWidth;
    private int iconHeight;
    /**
     * Sent as the "type" query parameter, but only when it is non-empty.
     */
    private String tag = "";

    /**
     * Copies the builder's fields without checking them. build validates the new object before
     * returning it.
     */
    private TrendingSettings(TrendingSettingsBuilder builder) {
        this.termCount = builder.termCount;
        this.mCategory = builder.mCategory;
        this.appId = builder.appId;
        this.iconWidth = builder.iconWidth;
        this.iconHeight = builder.iconHeight;
        this.tag = builder.tag;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCategory() {
        return this.mCategory;
    }

    private void validateTermCount(int termCount) {
        if (termCount > 10) {
            throw new IllegalArgumentException("Maximum Number of trending terms is Ten");
        }
    }

    private void validateCategory(String value) {
        if (value == null) {
            // A null category is rejected here, before the switch, because a string switch on null
            // would throw with no message.
            throw new NullPointerException("Category can\'t be null");
        } else {
            // The string match is case-sensitive, so "News" is rejected while "news" passes.
            switch (value) {
                case "default":
                case "news":
                case "celebrity":
                case "commercial":
                case "sports":
                    return;
                default:
                    throw new IllegalArgumentException("Invalid Category - " + value);
            }
        }
    }

    public int getTermCount() {
        return this.termCount;
    }

    public int getIconWidth() {
        return this.iconWidth;
    }

    public int getIconHeight() {
        return this.iconHeight;
    }

    public String getTag() {
        return this.tag;
    }

    public static final class TrendingSettingsBuilder {
        private static String TAG = "TrendingViewSettings.Builder";
        private String mCategory;
        private String appId;
        private int termCount = 10;
        private int iconWidth = 30;
        private int iconHeight;
        private String tag;

        public TrendingSettingsBuilder(String appId, String category) {
            // Field initializers have already run, so iconWidth is 30 here and the default height
            // is also 30.
            this.iconHeight = this.iconWidth;
            this.tag = "";
            this.appId = appId;
            this.mCategory = category;
        }

        public TrendingSettingsBuilder setTermCount(int termCount) {
            this.termCount = termCount;
            return this;
        }

        /**
         * The values are not checked here. Zero or negative sides make build throw.
         */
        public TrendingSettingsBuilder setIconSize(int iconWidth, int iconHeight) {
            this.iconWidth = iconWidth;
            this.iconHeight = iconHeight;
            return this;
        }

        public TrendingSettingsBuilder setTag(String value) {
            this.tag = value;
            return this;
        }

        /**
         * Checks run in this order: category, term count, width, height, tag. For example,
         * category "sports" with setTermCount(12) passes the category check, then fails in
         * validateTermCount with IllegalArgumentException.
         */
        public TrendingSettings build() {
            TrendingSettings settings = new TrendingSettings(this);
            settings.validateCategory(settings.getCategory());
            settings.validateTermCount(settings.getTermCount());
            if (settings.getIconWidth() <= 0) {
                throw new IllegalArgumentException("Not a valid commercial icon Width");
            } else if (settings.getIconHeight() <= 0) {
                throw new IllegalArgumentException("Not a valid commercial icon Height");
            } else if (settings.getTag().length() > 64) {
                throw new IllegalArgumentException("Type tag cannot exceed 64 characters");
            } else {
                return settings;
            }
        }
    }
}
