package com.dl.shell.scenerydispatcher.scene;

/**
 * Scene offered when an app was uninstalled; only the common rules apply.
 */
public class UninstallExecutor extends BaseScene {

    @Override
    public String getName() {
        // PackageChangeReceiver raises this name on ACTION_PACKAGE_REMOVED.
        return "scenery_uninstall";
    }
}
