package com.norvabex.sspsdk.ad.order;

/**
 * A width and height (the click-guide views take their sizes in this form).
 */
public class SizeDp {
    public final int width;
    public final int height;

    public SizeDp(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
