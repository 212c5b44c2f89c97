// Stand-in for com.kwad.sdk.api.model.AdExposureFailedReason (KS SDK): why a loaded ad was not shown
// (the winning price and bidder when it lost an auction).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
    public int adnType;
    public String adnName;
}
