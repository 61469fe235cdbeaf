/*
 * Base for effect filters; it holds the effect, which each subclass narrows to its own parameter
 * type.
 */
package cn.garrilix.lib.filters;

import cn.garrilix.motu.effectlib.EffectBase;

public abstract class EffectFilter{
	
	protected EffectBase effect;
	
	public EffectFilter(EffectBase effect){
		this.effect = effect;
	}
}
