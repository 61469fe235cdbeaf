package com.duapps.scene;

/**
 * Priority of a scene. An A_PLUS scene is shown beside the others: it is not counted in the daily
 * total, does not pause detection and its notification cannot be swiped into the history.
 */
public enum ScenePriority {
    /**
     * CPU_COOLER is the only A_PLUS scene in SceneType.
     */
    A_PLUS, A
}
