/*
 * Callback contract for memory figures and finished collection results from the cooler trigger.
 */
package com.dl.shell.scenerydispatcher.trigger.cooler;

public interface CoolerListener {

    public interface Callback {

        void onMemoryChanged(final double freeMemory, final double totalMemory);

        void onResult(CoolerResult result);

    }
}
