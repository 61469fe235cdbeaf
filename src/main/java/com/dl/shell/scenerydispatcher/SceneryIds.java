/*
 * Holds the fixed scene keys: a list of all sixteen scene names and a map from the numeric caller
 * scene ids to their names.
 */
package com.dl.shell.scenerydispatcher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SceneryIds {

    public static final List<String> sceneryIds;

    static {
        // Arrays.asList gives a fixed-size list. Its nine caller names and seven other names match
        // the keys used by SceneryConfigLoader.
        sceneryIds = Arrays.asList(
                "scenery_caller_spamanswer",
                "scenery_caller_spamreject",
                "scenery_caller_susspamanswer",
                "scenery_caller_susspamreject",
                "scenery_caller_strangeanswer",
                "scenery_caller_strangereject",
                "scenery_caller_strangeanswer_gt30s",
                "scenery_caller_contactanswer",
                "scenery_caller_outgointanswer",
                "scenery_battery_sharpdec",
                "scenery_uninstall",
                "scenery_memoryusage",
                "scenery_phonetemperture",
                "scenery_flashlight",
                "scenery_install",
                "scenery_netsafe");
    }

    /**
     * id和名称映射
     */
    public static final HashMap<Integer, String> idToName = new HashMap<Integer, String>();
    static {
        // The ids do not follow list order: 9 is the suspected-spam reject and 10 the
        // suspected-spam answer. 8 has no entry, so idToName.get(8) returns null.
        idToName.put(1, "scenery_caller_spamanswer");
        idToName.put(2, "scenery_caller_spamreject");
        idToName.put(10, "scenery_caller_susspamanswer");
        idToName.put(9, "scenery_caller_susspamreject");
        idToName.put(3, "scenery_caller_strangeanswer");
        idToName.put(5, "scenery_caller_strangereject");
        idToName.put(4, "scenery_caller_strangeanswer_gt30s");
        idToName.put(6, "scenery_caller_contactanswer");
        idToName.put(7, "scenery_caller_outgointanswer");
    }

}
