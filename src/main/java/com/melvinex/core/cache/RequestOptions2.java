package com.melvinex.core.cache;

/**
 * Plain holder of image request flags. The one-argument constructor sets only the placeholder, and
 * the five-argument one sets everything except it.
 */
public class RequestOptions2 {

    public int placeholderRes;
    public int errorRes;
    public boolean centerCrop;
    public boolean circleCrop;
    public boolean skipMemoryCache;
    public boolean animate;

    public RequestOptions2() {
    }

    public RequestOptions2(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public RequestOptions2(int errorRes, boolean centerCrop, boolean circleCrop,
                           boolean skipMemoryCache, boolean animate) {
        this.errorRes = errorRes;
        this.centerCrop = centerCrop;
        this.circleCrop = circleCrop;
        this.skipMemoryCache = skipMemoryCache;
        this.animate = animate;
    }
}
