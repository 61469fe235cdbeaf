/*
 * Turns one parsed filter step, an operation code plus its string parameters, into an effect
 * object from the effect library. ImageFilters fills the package-private fields while reading a
 * filter description, then calls init and keeps the step only when init returns true; getEffect
 * and getOperation read the result afterwards.
 */
package cn.garrilix.motu.material.model;

import cn.garrilix.motu.effectlib.AlphaParams;
import cn.garrilix.motu.effectlib.DataParams;
import cn.garrilix.motu.effectlib.EffectBase;
import cn.garrilix.motu.effectlib.LayerParams;
import cn.garrilix.motu.effectlib.MakeupConstants;
import cn.garrilix.motu.effectlib.MakeupParams;
import cn.garrilix.motu.effectlib.PositionParams;
import cn.garrilix.motu.effectlib.RangeParams;
import cn.garrilix.motu.effectlib.SwitchParams;

public class ImageFilterStep {

	/**
	 * Set by ImageFilters to the inverse of its isLocalType argument.
	 */
	boolean mIsAsset;
	int mOperation;
	/**
	 * Null when the description had no params or an empty array, and the effect constructors then
	 * receive null.
	 */
	String[] mParams;
	private EffectBase mEffect;

	public boolean init() {
		boolean result = false;
		// Codes 3–7 and 30–51 also pass the code itself to their constructor, and 10–17 each pick
		// one makeup type. Any other code, such as 0, 20 or 55, returns false and leaves mEffect
		// null.
		switch (mOperation) {
		case 1:
		case 8:
			mEffect = new AlphaParams(mParams);
			break;
		case 2:
			mEffect = new LayerParams(mParams);
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			mEffect = new RangeParams(mOperation, mParams);
			break;
		case 9:
		case 62:
			mEffect = new SwitchParams(mParams);
			break;
		case 10:
			mEffect = new MakeupParams(MakeupConstants.MakeupType.LIPSTICK,
					mParams);
			break;
		case 11:
			mEffect = new MakeupParams(MakeupConstants.MakeupType.BLUSH,
					mParams);
			break;
		case 12:
			mEffect = new MakeupParams(MakeupConstants.MakeupType.COOLEYE,
					mParams);
			break;
		case 13:
			mEffect = new MakeupParams(MakeupConstants.MakeupType.EYESHADOW,
					mParams);
			break;
		case 14:
			mEffect = new MakeupParams(MakeupConstants.MakeupType.HAIR, mParams);
			break;
		case 15:
			mEffect = new MakeupParams(MakeupConstants.MakeupType.EYELINE,
					mParams);
			break;
		case 16:
			mEffect = new MakeupParams(MakeupConstants.MakeupType.EYELASH,
					mParams);
			break;
		case 17:
			mEffect = new MakeupParams(MakeupConstants.MakeupType.FOUNDATION,
					mParams);
			break;
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
			mEffect = new PositionParams(mOperation, mParams);
			break;
		case 61:
			mEffect = new DataParams(mParams);
			break;
		default:
			return result;
		}
		// A known code still yields false when the new effect reports that it is not initialized.
		if (mEffect != null && mEffect.isInitialized()) {
			result = true;
		}
		return result;
	}

	public EffectBase getEffect() {
		return mEffect;
	}
	
	public int getOperation() {
		return mOperation;
	}
}
