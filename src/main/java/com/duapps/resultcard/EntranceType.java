/*
 * Entry points of the result page; each key names the entrance in configuration, stored counts and
 * reports. The two sids live on the shared enum constants, can be changed at runtime, default to
 * 0, and are read when ads are loaded for that entrance.
 */
package com.duapps.resultcard;

public enum EntranceType {
    INNER_MULTI("landing"),      // 内部多入口
    INNER_SINGLE("iscene"),       // 内部单入口
    OUTER_SCENE("oscene"),        // 外部单场景入口
    OUTER_FUNC("ofunc");         // 外部功能类入口
    private final String key;

    EntranceType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }


    private int resultSid;
    private int adUnlockSid;

    public int getResultSid() {
        return resultSid;
    }

    public void setResultSid(int resultSid) {
        this.resultSid = resultSid;
    }

    public int getAdUnlockSid() {
        return adUnlockSid;
    }

    public void setAdUnlockSid(int adUnlockSid) {
        this.adUnlockSid = adUnlockSid;
    }
}
