/*
 * Receives one image load's outcome: the decoded bitmap, or a failure without detail.
 */
package com.jaltetor.commonlib.interfacz;

import android.graphics.Bitmap;

/**
 * Result of {@link IImageLoader#loadImage}.
 */
public interface IImageLoaderCallback {

    void onLoad(Bitmap bitmap);

    void onFailed();
}
