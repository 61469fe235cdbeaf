/*
 * Extends EffectFilter with a base path and an invert flag, both stored as given for subclasses
 * that load layer files.
 */
package cn.garrilix.lib.filters.effect;

import cn.garrilix.lib.filters.EffectFilter;
import cn.garrilix.motu.effectlib.EffectBase;

/**
 * Layer Filter有文件路径作为参数的额外支持
 */
public abstract class LayerFileFilter extends EffectFilter {
    protected boolean invertFlag;
    protected String mPath;

    public LayerFileFilter(String path, boolean needsInvert, EffectBase effect) {
        super(effect);

        invertFlag = needsInvert;
        mPath = path;
    }
}
