package com.daldato.outerads;

import com.daldato.outerads.ad.trigger.TriggerButtonStyle;

/**
 * The settings that the app hands to the outer ads at run time.
 */
public class AdConfigManager {

    private static final AdConfigManager instance = new AdConfigManager();

    /**
     * Volatile because the app may set the style on another thread than the one TriggerAdActivity
     * reads it on.
     */
    private volatile TriggerButtonStyle triggerButtonStyle;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return instance;
    }

    /**
     * The style of TriggerAdActivity's retry button; null keeps the default style.
     */
    public TriggerButtonStyle getTriggerButtonStyle() {
        return triggerButtonStyle;
    }

    public void setTriggerButtonStyle(TriggerButtonStyle style) {
        triggerButtonStyle = style;
    }
}
