// Stand-in support for the KS SDK (com.kwad.sdk.api) ad objects, not a vendor class: the position, the
// placeholder price and the bidding notices every ad object carries.
package com.kwad.sdk.api;

import android.content.Context;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.ads.AdStandIn;

abstract class KsAd {
    static final int COLOR = 0xFFE08A1E;
    static final String NETWORK = "KS";
    /** Interaction types of the SDK: app download, landing page (H5). */
    static final int INTERACTION_DOWNLOAD = 1;
    static final int INTERACTION_H5 = 2;

    final Context context;
    final long posId;
    int bidEcpm;
    int exposureFailedCode;
    AdExposureFailedReason exposureFailedReason;

    KsAd(Context context, long posId) {
        this.context = context;
        this.posId = posId;
    }

    String slot() {
        return String.valueOf(posId);
    }

    public int getECPM() {
        return AdStandIn.ecpm(slot());
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public void reportAdExposureFailed(int code, AdExposureFailedReason reason) {
        this.exposureFailedCode = code;
        this.exposureFailedReason = reason;
    }

    public int getInteractionType() {
        return INTERACTION_H5;
    }
}
