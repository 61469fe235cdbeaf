package com.duapps.util;

public class NumberParser {
    /**
     * Parses the first run of decimal digits in the string, or returns defValue if there is none.
     */
    public static int parseLeadingInt(String key, int defValue) {
        // Only ASCII digits 0 to 9 (48 to 57) count. A digit run too long for an int makes
        // Integer.parseInt throw, and a null key throws NullPointerException.
        int strLen = key.length();
        for (int startingIndex = 0; startingIndex < strLen; startingIndex++) {
            char charAt = key.charAt(startingIndex);
            if (charAt >= 48 && charAt <= 57) {
                int ending;
                for (ending = startingIndex + 1; ending < strLen; ending++) {
                    char next = key.charAt(ending);
                    if (next < 48 || next > 57) {
                        break;
                    }
                }
                return Integer.parseInt(key.substring(startingIndex, ending));
            }
        }
        return defValue;
    }
}
