package com.norvabex.sspsdk.ssp.provider;

import androidx.annotation.NonNull;

import com.norvabex.sspsdk.ad.order.AdResponse;

/**
 * Answer of an SSP ad request: the slot's ads, or an error. Error codes: 1 the request failed
 * (network or server), 2 no ad for the slot (no fill), 3 the answer could not be read.
 */
public interface AdRequestListener {
    int ERROR_REQUEST = 1;
    int ERROR_NO_AD = 2;
    int ERROR_PARSE = 3;

    void onAdResponse(@NonNull AdResponse adResponse);

    void onError(int errCode, @NonNull String response);
}
