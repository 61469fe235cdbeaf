package cn.garrilix.motu.utils;

import java.util.Map;

/**
 * Replaces placeholders such as "${name}" in a text with the values of a map. A placeholder
 * whose name is not in the map stays as it is.
 */
public class PlaceholderReplacer {
    private final String prefix;
    private final String suffix;

    public PlaceholderReplacer(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * For example, with "${" and "}", the text "Hi ${name}, ${x}" and {name=Ann} give "Hi Ann,
     * ${x}". Inserted values are not scanned again.
     */
    public String replace(String text, Map<String, String> values) {
        StringBuilder result = new StringBuilder(text.length());
        int pos = 0;
        while (true) {
            int start = text.indexOf(prefix, pos);
            int end = start < 0 ? -1 : text.indexOf(suffix, start + prefix.length());
            // A prefix with no later suffix ends the scan, and the rest of the text is copied
            // unchanged.
            if (end < 0) {
                break;
            }
            String name = text.substring(start + prefix.length(), end);
            result.append(text, pos, start);
            if (values.containsKey(name)) {
                // A key mapped to null inserts the text "null".
                result.append(values.get(name));
            } else {
                result.append(text, start, end + suffix.length());
            }
            pos = end + suffix.length();
        }
        return result.append(text.substring(pos)).toString();
    }
}
