package com.melvinex.core.cache;

import android.widget.ImageView;

import java.io.File;

/**
 * Mutable description of one image load. Each setter returns this, so calls chain in any order.
 * Unset fields keep the Java defaults 0, false and null.
 */
public class ImageLoadBuilder {

    public static final int LOAD_TYPE_DEFAULT = 0;
    public static final int LOAD_TYPE_LOCAL = 1;
    public static final int LOAD_TYPE_REMOTE = 2;

    public String url;
    public int placeholderRes;
    //视图对象，可为空
    public ImageView target;
    /**
     * Set explicitly to 0, the same as the int default.
     */
    public int priority = 0;
    public int width;
    public int height;
    public File cacheFile;
    public boolean fromCache;
    public boolean grayscale;
    /**
     * Both cache flags start false, so caching stays off unless a caller enables it.
     */
    public boolean memoryCacheEnabled;
    public boolean diskCacheEnabled;
    public boolean centerCrop;
    /**
     * May be null when no extra request options are given.
     */
    public RequestOptions2 options;
    public boolean animated;
    public int radius;
    public int quality;
    //回调，可为空
    public ImageService.Callback callback;

    public ImageLoadBuilder setCallback(ImageService.Callback callback) {
        this.callback = callback;
        return this;
    }

    public ImageLoadBuilder setGrayscale(boolean grayscale) {
        this.grayscale = grayscale;
        return this;
    }

    public ImageLoadBuilder setMemoryCacheEnabled(boolean memoryCacheEnabled) {
        this.memoryCacheEnabled = memoryCacheEnabled;
        return this;
    }

    public ImageLoadBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageLoadBuilder setCacheFile(File cacheFile) {
        this.cacheFile = cacheFile;
        return this;
    }

    public ImageLoadBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ImageLoadBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageLoadBuilder setOptions(RequestOptions2 options) {
        this.options = options;
        return this;
    }

    public ImageLoadBuilder setTarget(ImageView target) {
        this.target = target;
        return this;
    }

    public ImageLoadBuilder setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
        return this;
    }

    public ImageLoadBuilder setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public ImageLoadBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageLoadBuilder setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
        return this;
    }

    public ImageLoadBuilder setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public ImageLoadBuilder setDiskCacheEnabled(boolean diskCacheEnabled) {
        this.diskCacheEnabled = diskCacheEnabled;
        return this;
    }

    public ImageLoadBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageLoadBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }
}
