package com.dl.shell.scenerydispatcher.trigger.cooler;

/**
 * Phone state read by CoolerTrigger.getStatus().
 */
public class CoolerStatus {
    private final int temperature;

    public CoolerStatus(int temperature) {
        this.temperature = temperature;
    }

    /** Degrees Celsius. */
    public int getTemperature() {
        return temperature;
    }
}
