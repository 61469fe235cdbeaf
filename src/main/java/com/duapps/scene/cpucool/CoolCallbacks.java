package com.duapps.scene.cpucool;

/**
 * Callbacks for cooling events.
 * Use the CoolListener to listen to refresh results and usage updates.
 *
 */
public interface CoolCallbacks {

    interface CoolListener {

        /**
         * Called on the main thread after a kill finishes, with cache first, then memory.
         */
        void onUsageUpdated(double cache, double memory);

        void onResult(CoolResult result);
    }
}
