package com.zendevan.listener;

import android.widget.ImageView;

/**
 * The app's image loader, used by the SDK's pages to show the avatar at url.
 */
public interface ImageLoaderListener {

    void loadImage(ImageView imageView, String url);
}
