package com.dl.shell.reflux.scene.action;

/**
 * Install scene: offers the downloaded app in RefluxDialogActivity.
 */
public class InstallScene extends SceneExecutor {

    @Override
    public String getName() {
        return "scene_install";
    }
}
