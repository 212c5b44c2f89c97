// Stand-in for com.alimm.tanx.core.image.util.GifConfig (Tanx SDK): one GIF to play in a view, from a url or
// a resource.
package com.alimm.tanx.core.image.util;

import android.widget.ImageView;

public class GifConfig {
    private final ImageView gifView;
    private final String gifUrl;
    private final int gifRes;

    public GifConfig(ImageView gifView, String gifUrl, int gifRes) {
        this.gifView = gifView;
        this.gifUrl = gifUrl;
        this.gifRes = gifRes;
    }

    public ImageView getGifView() {
        return gifView;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public int getGifRes() {
        return gifRes;
    }
}
