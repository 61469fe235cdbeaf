/*
 * Turns a star rating field of any type into a Float: numbers convert directly, numeric strings
 * parse (e.g. "3.7" gives 3.7), and null, unparseable strings and other types give 4.5.
 */
package com.duapps.ad.mopub.util;

public class RatingParser {

    public static Float parseRating(Object starRating) {
        if (starRating == null) {
            return 4.5f;
        }

        if (starRating instanceof Number) {
            return ((Number) starRating).floatValue();
        }

        if (starRating instanceof String) {
            try {
                return Float.valueOf((String) starRating);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        return 4.5f;
    }

}
