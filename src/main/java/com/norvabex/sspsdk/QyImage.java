package com.norvabex.sspsdk;

/**
 * An image of a native ad (cover or icon): its address and size in pixels (0 when unknown).
 */
public class QyImage {
    private final String httpUrl;
    private final int width;
    private final int height;

    public QyImage(String httpUrl, int width, int height) {
        this.httpUrl = httpUrl;
        this.width = width;
        this.height = height;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
