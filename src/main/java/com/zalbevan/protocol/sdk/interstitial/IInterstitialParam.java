/*
 * Interstitial request values: just the slot and an ext string.
 */
package com.zalbevan.protocol.sdk.interstitial;

public interface IInterstitialParam {

    String getAdSenseId();

    String getExt();
}
