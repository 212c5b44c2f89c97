/*
 * Glide bitmap transformation. It takes a centered region with the output's aspect ratio from the
 * source and keeps it at source resolution instead of scaling it to outWidth by outHeight, which
 * is why the corner radius is scaled by the same factor. All configuration sits in public fields
 * set by the constructor and setCornerFlags. updateDiskCacheKey folds every one of them into the
 * cache key, so instances with different settings do not share cached results.
 */
package com.melvinex.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * 居中裁剪并绘制圆角的 Bitmap 变换；某个角的标记为 true 时，该角保持直角
 */

public class CenterCropRoundedTransform implements Transformation<Bitmap> {

    /**
     * The output bitmap is taken from this pool when one fits, and it is handed back through
     * BitmapResource so Glide can recycle it.
     */
    public BitmapPool bitmapPool;
    public float radius;

    public boolean cornerTopLeft;
    public boolean cornerTopRight;
    public boolean cornerBottomLeft;
    public boolean cornerBottomRight;

    public CenterCropRoundedTransform(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the class name, radius and the four flags joined as text. For example, radius
        // 8 with only top-left square gives
        // "com.melvinex.core.cache.CenterCropRoundedTransform8.0truefalsefalsefalse".
        messageDigest.update((getClassName() + radius + cornerTopLeft + cornerTopRight
                + cornerBottomLeft + cornerBottomRight).getBytes(Key.CHARSET));
    }

    public String getClassName() {
        return this.getClass().getName();
    }

    /**
     * Set the flags before Glide runs the transform. They are read both while drawing and in the
     * cache key.
     */
    public void setCornerFlags(
            boolean cornerTopLeft,
            boolean cornerTopRight,
            boolean cornerBottomLeft,
            boolean cornerBottomRight) {
        this.cornerTopLeft = cornerTopLeft;
        this.cornerTopRight = cornerTopRight;
        this.cornerBottomLeft = cornerBottomLeft;
        this.cornerBottomRight = cornerBottomRight;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
                                      int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int finalWidth, finalHeight;

        // For wide output the crop keeps the full source width and derives its height from the
        // output ratio. Source 1000x500 with output 400x100 gives 1000x250. With a 1000x200 source
        // that height would be 500, too tall, so the crop takes the full 200 height and a width of
        // 400/200*200 = 400.
        if (outWidth > outHeight) {
            finalHeight = (int) ((float) outHeight / (float) outWidth * source.getWidth());
            finalWidth = source.getWidth();
            if (finalHeight > source.getHeight()) {
                finalHeight = source.getHeight();
                finalWidth = (int) ((float) outWidth / (float) outHeight * source.getHeight());
            }
        } else if (outWidth < outHeight) {
            // Same rule for tall output, with the roles of width and height swapped.
            finalWidth = (int) ((float) outWidth / (float) outHeight * source.getHeight());
            finalHeight = source.getHeight();
            if (finalWidth > source.getWidth()) {
                finalWidth = source.getWidth();
                finalHeight = (int) ((float) outHeight / (float) outWidth * source.getWidth());
            }
        } else {
            // Square output uses the shorter source side for both sides.
            finalWidth = finalHeight = Math.min(source.getWidth(), source.getHeight());
        }
        // The radius is given in output pixels, so it is scaled to the crop's size. Radius 10 with
        // output 400x100 and a 1000x250 crop gives 10*250/100 = 25.
        float radius = this.radius * (float) finalHeight / outHeight;
        // A pooled bitmap must match the exact size and config. When the pool has none, a new
        // bitmap is created.
        Bitmap outBitmap = bitmapPool.get(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Despite their names, these are offsets: half of the trimmed pixels on each axis. A
        // 1000x500 source with a 1000x250 crop gives offsets 0 and 125, and shifting the shader by
        // their negatives centers the crop.
        int width = (source.getWidth() - finalWidth) / 2;
        int height = (source.getHeight() - finalHeight) / 2;

        // When the crop equals the source, both offsets are 0 and the shader is left untranslated.
        if (width != 0 || height != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Each flagged corner is repainted as a radius-by-radius square with the same shader,
        // which fills the rounded-off area back in with image pixels.
        if (cornerTopLeft) {
            canvas.drawRect(0.0f, 0.0f, radius, radius, paint);
        }
        if (cornerTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0.0f, canvas.getWidth(), radius, paint);
        }
        if (cornerBottomLeft) {
            canvas.drawRect(0.0f, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (cornerBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius,
                    canvas.getWidth(), canvas.getHeight(), paint);
        }

        // The result is wrapped together with the pool so Glide can return the bitmap to it once
        // the bitmap is no longer used.
        return BitmapResource.obtain(outBitmap, bitmapPool);

    }
}
