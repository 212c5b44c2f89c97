package com.welvalor.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads pictures of the feedback screens (a local file path, a file/content URI or an http URL)
 * into an ImageView with Glide.
 */
public class ImageLoader2 {

    /** Told when the picture is shown or could not be loaded. */
    public interface ImageLoadCallback {
        void onLoadFailed();

        void onLoadSuccess();
    }

    public static void loadImage(Context context, String path, RequestOptions options, ImageView imageView) {
        loadImage(context, path, options, imageView, null);
    }

    /**
     * Loads path into imageView with the options (may be null). A missing path or a context that
     * can no longer load (a destroyed activity) counts as a failure.
     */
    public static void loadImage(Context context, String path, RequestOptions options, ImageView imageView,
                                 final ImageLoadCallback callback) {
        if (context == null || imageView == null || TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onLoadFailed();
            }
            return;
        }
        try {
            RequestBuilder<Drawable> request = Glide.with(context).load(path);
            if (options != null) {
                request = request.apply(options);
            }
            if (callback != null) {
                request = request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        callback.onLoadFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        callback.onLoadSuccess();
                        return false;
                    }
                });
            }
            request.into(imageView);
        } catch (IllegalArgumentException e) {
            // Glide refuses a destroyed activity
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }
}
