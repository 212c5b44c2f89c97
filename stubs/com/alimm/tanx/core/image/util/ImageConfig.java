// Stand-in for com.alimm.tanx.core.image.util.ImageConfig (Tanx SDK): one image request to the host's
// loader, and the loader's callbacks.
package com.alimm.tanx.core.image.util;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageConfig {
    public interface ImageBitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(String message);
    }

    public interface GifCallback {
        void onSuccess();

        void onFailure(String message);
    }

    private final Context context;
    private final String url;

    public ImageConfig(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }
}
