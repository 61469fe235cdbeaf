/*
 * Records which editing features were used. Each setter stores its flag and appends its fixed code
 * to usedCodes, whatever flag value is passed and even when that code is already present, so the
 * list keeps every call in order. markEffectUsed maps five effect class names onto the four
 * setters and ignores null, empty or other names.
 */
package cn.garrilix.motu.tracking;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 用来跟踪 特效的使用的Tracker
 */
public class EffectUsageTracker {

	private boolean decorationUsed;
	private boolean bubbleUsed;
	private boolean mosaicUsed;
	private boolean oneKeyUsed;
	
	/**
	 * 按照先后顺序记录的使用过的feature的code
	 */
    private ArrayList<Integer> usedCodes = new ArrayList<Integer>();

	/**
	 * 记录是否使用过 马赛克
	 * @param mosaicUsed
	 */
	public void setMosaicUsed(boolean mosaicUsed) {
		this.mosaicUsed = mosaicUsed;
		usedCodes.add(1005);
	}

	/**
	 * 记录是否使用过泡泡
	 * @param bubbleUsed
	 */
	public void setBubbleUsed(boolean bubbleUsed) {
		this.bubbleUsed = bubbleUsed;
		usedCodes.add(1003);
	}

	/**
	 * 记录是否使用过装饰页面
	 * @param decorationUsed
	 */
	public void setDecorationUsed(boolean decorationUsed) {
		this.decorationUsed = decorationUsed;
		usedCodes.add(1001);
	}

	/**
	 * 记录是否使用过滤镜
	 * @param oneKeyUsed
	 */
	public void setOneKeyUsed(boolean oneKeyUsed) {
		this.oneKeyUsed = oneKeyUsed;
		usedCodes.add(4001);
	}
	
	/**
	 * 根据特效的类名，记录是否使用
	 * @param className
	 */
	public void markEffectUsed(String className) {
	    if(TextUtils.isEmpty(className)) {
	        return;
	    }
	    
	    if(className.equals("AddingDecorationEffect")) {
	        setDecorationUsed(true);
	    } else if (className.equals("AddingBubbleEffect")) {
	        setBubbleUsed(true);
	    } else if (className.equals("MosaicEffect")) {
	        setMosaicUsed(true);
        } else if (className.equals("CustomOneKeyFilter") || className.equals("OneKeyOriginalEffect")) {
            setOneKeyUsed(true);
        }
	}
}
