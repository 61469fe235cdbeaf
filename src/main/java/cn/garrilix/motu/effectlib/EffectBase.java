/*
 * Holds only an initialized flag for subclasses; the configs passed to the constructor are not
 * stored.
 */
package cn.garrilix.motu.effectlib;

public abstract class EffectBase {
    private boolean mInitialized;

    public EffectBase(String[] configs) {
    }

    public boolean isInitialized() {
        return  mInitialized;
    }

    public void setInitialized(boolean initialized) {
        mInitialized = initialized;
    }

}
