package com.jaltetor.commonlib.interfacz;

/**
 * An image loader the host app can hand to the upgrade SDK instead of its built-in one.
 */
public interface IImageLoader {

    /**
     * Loads the image at url and reports the bitmap, or the failure, to callback.
     */
    void loadImage(String url, IImageLoaderCallback callback);
}
