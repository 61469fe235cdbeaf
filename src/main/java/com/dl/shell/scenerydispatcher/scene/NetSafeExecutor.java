package com.dl.shell.scenerydispatcher.scene;

/**
 * Scene offered when a Wi-Fi network was joined; only the common rules apply.
 */
public class NetSafeExecutor extends BaseScene {

    @Override
    public String getName() {
        // NetworkChangeReceiver raises this name when Wi-Fi connects.
        return "scenery_netsafe";
    }
}
