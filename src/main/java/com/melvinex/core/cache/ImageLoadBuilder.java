/*
 * Holds the settings for one image request in public fields. Each setter stores its argument
 * unchanged in the matching field and returns the same builder, so calls chain. Nothing is
 * validated, defaulted or copied here.
 */
package com.melvinex.core.cache;

import android.widget.ImageView;

import java.io.File;

public class ImageLoadBuilder {

    public static final int LOAD_TYPE_DEFAULT = 0;
    public static final int LOAD_TYPE_LOCAL = 1;
    public static final int LOAD_TYPE_REMOTE = 2;

    public String url;
    public int drawableRes;
    //视图对象，可为空
    public ImageView target;
    /**
     * fixedHeightMode is set to 0 explicitly, and every other int field also starts at 0 by Java
     * default; no setter checks the range of its int.
     */
    public int fixedHeightMode = 0;
    public int placeholderRes;
    public int errorRes;
    /**
     * cacheFile, options, url, target and callback stay null unless their setters are called.
     */
    public File cacheFile;
    public boolean preloadOnly;
    public boolean centerInside;
    /**
     * Like every boolean field here, the two cache flags start false, so they stay off unless
     * setMemoryCacheEnabled(true) or setDiskCacheEnabled(true) is called.
     */
    public boolean memoryCacheEnabled;
    public boolean diskCacheEnabled;
    public boolean onlyRetrieveFromCache;
    public RequestOptions2 options;
    public boolean animated;
    public int overrideWidth;
    public int overrideHeight;
    //回调，可为空
    public ImageService.Callback callback;

    /**
     * Because each setter returns this, a chain such as setUrl(u).setTarget(v).setCallback(c)
     * fills a single builder, and the last call for a field wins.
     */
    public ImageLoadBuilder setCallback(ImageService.Callback callback) {
        this.callback = callback;
        return this;
    }

    public ImageLoadBuilder setCenterInside(boolean centerInside) {
        this.centerInside = centerInside;
        return this;
    }

    public ImageLoadBuilder setMemoryCacheEnabled(boolean memoryCacheEnabled) {
        this.memoryCacheEnabled = memoryCacheEnabled;
        return this;
    }

    public ImageLoadBuilder setErrorRes(int errorRes) {
        this.errorRes = errorRes;
        return this;
    }

    public ImageLoadBuilder setCacheFile(File cacheFile) {
        this.cacheFile = cacheFile;
        return this;
    }

    public ImageLoadBuilder setFixedHeightMode(int fixedHeightMode) {
        this.fixedHeightMode = fixedHeightMode;
        return this;
    }

    public ImageLoadBuilder setOverrideHeight(int overrideHeight) {
        this.overrideHeight = overrideHeight;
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

    public ImageLoadBuilder setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        this.onlyRetrieveFromCache = onlyRetrieveFromCache;
        return this;
    }

    public ImageLoadBuilder setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public ImageLoadBuilder setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public ImageLoadBuilder setPreloadOnly(boolean preloadOnly) {
        this.preloadOnly = preloadOnly;
        return this;
    }

    public ImageLoadBuilder setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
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

    public ImageLoadBuilder setOverrideWidth(int overrideWidth) {
        this.overrideWidth = overrideWidth;
        return this;
    }
}
