package com.daldato.library.storage.kv;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A named key-value store made of sections; each section is kept in its own private preferences
 * file "name_section". Only the sections named when the file is opened exist.
 */
public class KeyValueFile {

    private final Map<String, KeyValueSection> sections = new HashMap<String, KeyValueSection>();

    /**
     * Each section's file is the name, "_" and the section, e.g. "cfg" and "main" give "cfg_main".
     */
    public static KeyValueFile open(Context context, String name, String[] sectionNames) {
        KeyValueFile file = new KeyValueFile();
        for (String section : sectionNames) {
            // A repeated section name maps to the same preferences file, so the later entry reads
            // the same data.
            file.sections.put(section, new KeyValueSection(
                    context.getSharedPreferences(name + "_" + section, Context.MODE_PRIVATE)));
        }
        return file;
    }

    /**
     * @return the section, or null if the file was not opened with it.
     */
    public KeyValueSection getSection(String name) {
        return sections.get(name);
    }
}
