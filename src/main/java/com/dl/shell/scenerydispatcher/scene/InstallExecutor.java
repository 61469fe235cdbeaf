package com.dl.shell.scenerydispatcher.scene;

/**
 * Scene offered when an app was installed; only the common rules apply.
 */
public class InstallExecutor extends BaseScene {

    @Override
    public String getName() {
        // PackageChangeReceiver raises this name on ACTION_PACKAGE_ADDED.
        return "scenery_install";
    }
}
