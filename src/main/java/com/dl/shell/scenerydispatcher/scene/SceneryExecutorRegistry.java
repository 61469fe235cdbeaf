package com.dl.shell.scenerydispatcher.scene;

import java.util.HashMap;
import java.util.Map;

/**
 * The scenes of the config applied last, by scenery name.
 */
public class SceneryExecutorRegistry {

    private static final SceneryExecutorRegistry instance = new SceneryExecutorRegistry();
    private final Map<String, BaseScene> executors = new HashMap<String, BaseScene>();

    public static SceneryExecutorRegistry getInstance() {
        return instance;
    }

    /**
     * putAll keeps the scenes that are not in the new map, so call clear first to drop them. A
     * scene with the same name replaces the old one.
     */
    public synchronized void register(Map<String, BaseScene> scenes) {
        executors.putAll(scenes);
    }

    public synchronized void clear() {
        executors.clear();
    }

    /**
     * Returns null when no scene of that name is registered.
     */
    public synchronized BaseScene getExecutor(String name) {
        return executors.get(name);
    }
}
