package com.norvabex.sspsdk.fullscreen;

import android.content.Context;

import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.unionsdk.QiNativeAd;

/**
 * A full-screen ad made of an ADN's native material: the SDK's own view, whose impression and
 * clicks the ADN counts (the delegate registers the views with the native ad).
 */
public class NativeAdMaterialLoader extends AdViewLoader {
    /** The ADN's ad whose material this is, held as long as the loader. */
    private final QiNativeAd nativeAd;

    public NativeAdMaterialLoader(AdOrder adData, QiNativeAd nativeAd, Context context,
                                  NativeFullScreenAdDelegate delegate) {
        super(adData, context, delegate);
        this.nativeAd = nativeAd;
    }
}
