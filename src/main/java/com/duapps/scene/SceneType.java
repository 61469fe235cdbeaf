package com.duapps.scene;

/**
 * The notification scenes. The key names the scene in the config data, the history and the stats.
 */
public enum SceneType {
    /**
     * A key is the scene's name in saved config, history and stats, so changing one stops old data
     * matching the scene.
     */
    BATTERY_LOW("battery_low", ScenePriority.A),
    BATTERY_SHARPDEC("battery_sharpdec", ScenePriority.A),
    NET_FREQUEN("net_frequent", ScenePriority.A),
    BG_CPU_OVERLOAD("bg_cpu_overload", ScenePriority.A),
    BG_MEM_OVERLOAD("bg_mem_overload", ScenePriority.A),
    CPU_COOLER("cpu_cooler", ScenePriority.A_PLUS);

    public final String key;
    public final ScenePriority priority;

    SceneType(String key, ScenePriority priority) {
        this.key = key;
        this.priority = priority;
    }

    /** @return the scene with this key, or null for an unknown key */
    public static SceneType fromKey(String key) {
        // A null key matches nothing and gives null. Matching is exact and case sensitive.
        for (SceneType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }
}
