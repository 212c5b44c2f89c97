// Stand-in support for the BD SDK (com.baidu.mobads.sdk.api) ad objects, not a vendor class: the ad place
// id, the fill rule, the placeholder price (as the SDK's eCPM level string) and the bidding notices.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

import standin.ads.AdStandIn;

abstract class BdAd {
    static final int COLOR = 0xFFD5503A;
    static final String NETWORK = "BD";
    /** The SDK's codes used by the stand-in: no ad, empty ad place id. */
    static final int ERROR_NO_AD = 0;
    static final int ERROR_AD_PLACE_ID = 1040001;

    final String adPlaceId;
    String biddingResult;
    String lossReason;
    HashMap<String, Object> lossInfo;

    BdAd(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    /** The fill rule of standin.ads.AdStandIn: null to fill, else the error message. */
    static String refusal(String adPlaceId, String bidAdm) {
        if (AdStandIn.isEmptySlot(adPlaceId)) {
            return "ad place id is empty";
        }
        if (AdStandIn.isNoFill(adPlaceId) || AdStandIn.isNoFill(bidAdm)) {
            return "no ad";
        }
        return null;
    }

    static int refusalCode(String adPlaceId) {
        return AdStandIn.isEmptySlot(adPlaceId) ? ERROR_AD_PLACE_ID : ERROR_NO_AD;
    }

    public String getECPMLevel() {
        return String.valueOf(AdStandIn.ecpm(adPlaceId));
    }

    public void biddingSuccess(String secondPrice) {
        this.biddingResult = secondPrice;
    }

    public void biddingFail(String reason) {
        biddingFail(reason, null);
    }

    public void biddingFail(String reason, HashMap<String, Object> winInfo) {
        this.lossReason = reason;
        this.lossInfo = winInfo;
    }
}
