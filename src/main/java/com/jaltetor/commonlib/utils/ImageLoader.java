/*
 * Loads an image from a URL into an ImageView. It uses the pluggable IImageLoader when one is set,
 * and otherwise an OkGo GET request decoded to a Bitmap. An empty URL, a null bitmap or a failure
 * shows the placeholder resource instead.
 */
package com.jaltetor.commonlib.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.jaltetor.commonlib.interfacz.IImageLoader;
import com.jaltetor.commonlib.interfacz.IImageLoaderCallback;

public class ImageLoader {

    /**
     * Shared by every load call; while it is null, OkGo is used.
     */
    public static IImageLoader customLoader;

    public static void setCustomLoader(IImageLoader loader) {
        customLoader = loader;
    }

    public static void load(String url, final ImageView imageView, final int placeholderResId) {
        // A null or empty URL shows the placeholder without making any request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        if (customLoader != null) {
            customLoader.loadImage(url, new IImageLoaderCallback() {
                @Override
                public void onLoad(Bitmap bitmap) {
                    // A null bitmap from the custom loader counts as a failure.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(placeholderResId);
                    }
                }

                @Override
                public void onFailed() {
                    imageView.setImageResource(placeholderResId);
                }
            });
        } else {
            OkGo.get(url).execute(new BitmapCallback() {
                @Override
                public void onSuccess(Response<Bitmap> response) {
                    // A null response leaves the view as it was rather than showing the
                    // placeholder.
                    if (response != null) {
                        Bitmap bitmap = response.body();
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(placeholderResId);
                        }
                    }
                }

                @Override
                public void onError(Response<Bitmap> response) {
                    // super.onError is called first so the base callback's own error handling
                    // still runs.
                    super.onError(response);
                    imageView.setImageResource(placeholderResId);
                }
            });
        }
    }
}
