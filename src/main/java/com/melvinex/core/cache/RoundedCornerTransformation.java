/*
 * Glide bitmap transformation that center-crops the image to the requested size, then redraws it
 * through a shader clipped to a rounded rectangle, optionally stroking a colored border along the
 * same path. Each constructor converts dp arguments to pixels and stores them twice: in final
 * instance fields that transform and the disk cache key use, and in static fields that the public
 * static helpers read. The static helpers therefore draw with whatever values the most recent
 * constructor wrote.
 */
package com.melvinex.core.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

/**
 * Center-crops the image, then draws it with rounded corners and an optional border. Each
 * instance draws with the radius and border settings given to its own constructor.
 */
public class RoundedCornerTransformation extends CenterCrop {

    // shared by all instances: the last constructed instance sets the values used by the static helpers
    public static float cornerRadius;
    /**
     * These start at 0 and null and change only when the four-argument constructor runs; the one-
     * and two-argument constructors leave them as they were.
     */
    public static float borderWidth;
    public static String borderColor;

    // the values of this instance, used by transform
    private final float radius;
    private final float strokeWidth;
    private final String strokeColor;

    /**
     * Sets the radius to 0 and draws no border.
     */
    public RoundedCornerTransformation(Context context) {
        this(context, 0);
    }

    public RoundedCornerTransformation(Context context, int cornerRadius) {
        // Converts dp to pixels with the system density, for example 8 dp at density 2.0 gives a
        // radius of 16.0 px.
        RoundedCornerTransformation.cornerRadius = cornerRadius * Resources.getSystem().getDisplayMetrics().density;
        radius = RoundedCornerTransformation.cornerRadius;
        // A null color makes TextUtils.isEmpty true in roundBitmap, so transform takes the plain
        // rounded branch and draws no border.
        strokeColor = null;
        strokeWidth = 0;
    }

    public RoundedCornerTransformation(Context context, int cornerRadius, String borderColor, int borderWidth) {
        RoundedCornerTransformation.cornerRadius = cornerRadius * Resources.getSystem().getDisplayMetrics().density;
        RoundedCornerTransformation.borderColor = borderColor;
        // The border width is scaled the same way, so 2 dp at density 3.0 gives a 6.0 px stroke.
        RoundedCornerTransformation.borderWidth = borderWidth * Resources.getSystem().getDisplayMetrics().density;
        radius = RoundedCornerTransformation.cornerRadius;
        strokeColor = borderColor;
        strokeWidth = RoundedCornerTransformation.borderWidth;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The center crop runs first and produces a bitmap of outWidth by outHeight, and the
        // rounding then keeps that size.
        return roundBitmap(pool, super.transform(pool, toTransform, outWidth, outHeight), radius, strokeColor, strokeWidth);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key includes every value that changes the output, for example
        // "RoundedCornerTransformation16.0null0.0" for 8 dp at density 2.0 with no border.
        // Different radii or borders are therefore cached separately.
        messageDigest.update(("RoundedCornerTransformation" + radius + strokeColor + strokeWidth).getBytes(CHARSET));
    }

    public static Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        // Reads the static fields, so the result depends on the last instance constructed, not on
        // any particular one.
        return roundBitmap(pool, source, cornerRadius, borderColor, borderWidth);
    }

    private static Bitmap roundBitmap(BitmapPool pool, Bitmap source, float cornerRadius, String borderColor, float borderWidth) {
        if (source == null) return null;
        // The output matches the source size and uses ARGB_8888, so the pixels outside the rounded
        // shape stay transparent. A pooled bitmap is reused when available; otherwise a new one is
        // created.
        Bitmap bmp = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bmp == null) {
            bmp = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        // With CLAMP in both directions, the shader maps source pixels one to one onto the canvas,
        // so whatever shape is drawn shows the image inside it.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        if (!TextUtils.isEmpty(borderColor)) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // that exception propagates out of the transformation.
            border.setColor(Color.parseColor(borderColor));
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            drawRoundRectBorder(canvas, paint, source.getWidth(), source.getHeight(), border, cornerRadius, borderWidth);
        } else {
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            // Without a border, the rounded rectangle covers the full bitmap from (0,0) to
            // (width,height).
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }
        return bmp;
    }

    public static void drawRoundRectBorder(Canvas canvas, Paint paint, float width, float height, Paint border) {
        drawRoundRectBorder(canvas, paint, width, height, border, cornerRadius, borderWidth);
    }

    private static void drawRoundRectBorder(Canvas canvas, Paint paint, float width, float height, Paint border, float cornerRadius, float borderWidth) {
        // The path is inset by half the stroke width because a stroke is centered on its path, so
        // the whole border stays inside the bitmap; for example, a width of 100 with a 6 px border
        // gives a rectangle from 3 to 97.
        float borderWidthHalf = borderWidth / 2;
        float rectLeft = borderWidthHalf;
        float rectTop = borderWidthHalf;
        float rectRight = width - borderWidthHalf;
        float rectBottom = height - borderWidthHalf;
        float[] radii = new float[8];
        RectF area = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        // All four mask bits are set, so the loop assigns cornerRadius to every radius: at i=3 the
        // low bit of 0x0F is set and radii[6] and radii[7] are filled, and after each shift (0x07,
        // 0x03, 0x01) the low bit is still set. Path.addRoundRect reads the eight values as x/y
        // pairs for top-left, top-right, bottom-right and bottom-left.
        int cornerToOpen = 0x0F;
        int bitToTest = 0x01;
        for (int i = 3; i >= 0; i--) {
            radii[i * 2 + 1] = (cornerToOpen & bitToTest) > 0 ? cornerRadius : 0;
            radii[i * 2] = (cornerToOpen & bitToTest) > 0 ? cornerRadius : 0;
            cornerToOpen >>= 1;
        }

        Path path = new Path();
        path.addRoundRect(area, radii, Path.Direction.CW);
        // The image fill is drawn first and the border stroke second, so the border sits on top of
        // the image edge.
        canvas.drawPath(path, paint);
        canvas.drawPath(path, border);
    }

}
