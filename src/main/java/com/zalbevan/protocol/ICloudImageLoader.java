package com.zalbevan.protocol;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image loader the host lends to network SDKs that draw their own ad views.
 */
public interface ICloudImageLoader {

    /**
     * Loads an image; the callback gets the decoded image (a Bitmap) or an error.
     */
    void loadImage(Context context, String url, ImageLoadCallback callback);

    /**
     * Plays a GIF from url (or from the resource gifRes when there is no url) in gifView.
     */
    void loadGif(ImageView gifView, String url, int gifRes, ImageLoadCallback callback);

    interface ImageLoadCallback {
        void onError(String errorMsg);

        void onLoaded(Object object);
    }
}
