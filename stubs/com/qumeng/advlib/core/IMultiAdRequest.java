// Stand-in for com.qumeng.advlib.core.IMultiAdRequest (Qumeng SDK): sends one ad request. invokeADV answers
// the request's load listener on the main thread after a short delay: one placeholder IMultiAdObject, or
// onAdFailed by the fill rule of standin.ads.AdStandIn (empty adslotID or one containing "nofill"), or when
// the SDK was not initialised.
package com.qumeng.advlib.core;

import standin.ads.AdStandIn;

public interface IMultiAdRequest {
    void invokeADV(AdRequestParam param);

    /** The request the stand-in SDK hands out (not a vendor method). */
    static IMultiAdRequest create(QMConfig config) {
        return param -> AdStandIn.post(() -> {
            AdRequestParam.ADLoadListener listener = param != null ? param.getAdLoadListener() : null;
            if (listener == null) {
                return;
            }
            String slot = param.getAdslotID();
            if (config == null) {
                listener.onAdFailed("sdk not initialised");
            } else if (AdStandIn.isEmptySlot(slot)) {
                listener.onAdFailed("adslotID is empty");
            } else if (AdStandIn.isNoFill(slot)) {
                listener.onAdFailed("no ad");
            } else {
                listener.onADLoaded(new QmAdObject(config.getContext(), param));
            }
        });
    }
}
