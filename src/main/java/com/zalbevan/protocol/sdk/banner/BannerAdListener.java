package com.zalbevan.protocol.sdk.banner;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;

/**
 * Events of a banner express ad.
 */
public interface BannerAdListener {

    void onLoaded(View bannerView);

    void onError(CloudError error);
}
