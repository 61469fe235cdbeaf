package com.dl.shell.scenerydispatcher.scene;

/**
 * Scene offered when the period check; only the common rules apply.
 */
public class FlashLightExecutor extends BaseScene {

    @Override
    public String getName() {
        // This name must match the entry in TriggerScheduler's period list.
        return "scenery_flashlight";
    }
}
