package com.norvabex.sspsdk;

import android.content.Context;

import com.norvabex.sspsdk.ssp.QyAdNative;

/**
 * The SDK's client after init: makes the loaders of ads. Full-screen ads of union orders need an
 * activity as the loader's context.
 */
public class QyClient {

    QyClient() {
    }

    public IQYNative createAdNative(Context context) {
        return new QyAdNative(context);
    }
}
