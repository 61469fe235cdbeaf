// Stand-in for the DU ad SDK's load error (com.duapps.ad.AdError2): a code and its message.
package com.duapps.ad;

public class AdError2 {
    public static final AdError2 NETWORK_ERROR = new AdError2(1000, "Network Error");
    public static final AdError2 NO_FILL = new AdError2(1001, "No Fill");
    public static final AdError2 loadFailed = new AdError2(2001, "Load Failed");
    public static final AdError2 INTERNAL_ERROR = new AdError2(3001, "Internal Error");

    private final int errorCode;
    private final String errorMessage;

    public AdError2(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError2{" + errorCode + ", " + errorMessage + "}";
    }
}
