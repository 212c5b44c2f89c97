// Stand-in for com.qq.e.comm.util.AdError (GDT SDK): the code and message of a failure.
package com.qq.e.comm.util;

public class AdError {
    /** The SDK's codes used by the stand-in: bad position id, no ad, no activity to show in. */
    public static final int INVALID_POS_ID = 4001;
    public static final int NO_AD = 5004;
    public static final int NO_ACTIVITY = 4014;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The fill rule of standin.ads.AdStandIn as a GDT error; null when the position fills. */
    public static AdError refusal(String posId) {
        if (standin.ads.AdStandIn.isEmptySlot(posId)) {
            return new AdError(INVALID_POS_ID, "position id is empty");
        }
        if (standin.ads.AdStandIn.isNoFill(posId)) {
            return new AdError(NO_AD, "no ad");
        }
        return null;
    }
}
