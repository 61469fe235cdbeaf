package com.dl.shell.scenerydispatcher.trigger;

/**
 * An event handed to TriggerScheduler.
 */
public class TriggerEvent {

    /**
     * Period is the only event type, and it is made through periodEvent.
     */
    public static final int TYPE_PERIOD = 1;

    public final int type;

    private TriggerEvent(int type) {
        this.type = type;
    }

    public static TriggerEvent periodEvent() {
        return new TriggerEvent(TYPE_PERIOD);
    }
}
