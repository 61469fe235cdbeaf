/*
 * Holds the SDK's fixed error for an invalid ad unit.
 */
package com.duapps.ad.mopub;

import com.duapps.ad.AdError2;

/**
 * Sdk自定义错误码及错误信息
 */
public class AdErrors {

    public static final AdError2 invalidAdUnitError = new AdError2(4000, "invalid ad unitid error");

}
