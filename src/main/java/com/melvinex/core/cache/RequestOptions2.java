package com.melvinex.core.cache;

/**
 * Plain holder of image request flags. The one-argument constructor sets only roundedCornersRadius,
 * and the five-argument one sets everything except it.
 */
public class RequestOptions2 {

    public int roundedCornersRadius;
    public int centerCropRoundedRadius;
    public boolean squareTopLeft;
    public boolean squareTopRight;
    public boolean squareBottomLeft;
    public boolean squareBottomRight;

    public RequestOptions2() {
    }

    public RequestOptions2(int roundedCornersRadius) {
        this.roundedCornersRadius = roundedCornersRadius;
    }

    public RequestOptions2(int centerCropRoundedRadius, boolean squareTopLeft,
                           boolean squareTopRight, boolean squareBottomLeft,
                           boolean squareBottomRight) {
        this.centerCropRoundedRadius = centerCropRoundedRadius;
        this.squareTopLeft = squareTopLeft;
        this.squareTopRight = squareTopRight;
        this.squareBottomLeft = squareBottomLeft;
        this.squareBottomRight = squareBottomRight;
    }
}
