/*
 * Parameter holder that always marks itself initialized, whatever params contains.
 */
package cn.garrilix.motu.effectlib;

public class SwitchParams extends EffectBase {
    private boolean enabled = true;

    public SwitchParams(String[] params) {
        super(params);
        this.setInitialized(true);
    }
}
