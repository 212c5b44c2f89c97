/*
 * Decodes the picture twice, first only for its size and then with a power-of-two sample size,
 * then scales it down exactly and writes a quality-80 JPEG under the cache's feedback_compress
 * folder. Once a bitmap is decoded, it is recycled on every exit path, and a file that fails to be
 * written is deleted.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks a picture before it is uploaded: decodes it at most maxWidth x maxHeight (keeping its
 * aspect ratio) and writes it as a JPEG into the app's cache.
 */
public class ImageCompressor {

    private static final int QUALITY = 80;

    /** The compressed copy, a new file in the cache folder; null if the picture cannot be read. */
    public static File compress(Context context, String path, int maxWidth, int maxHeight) {
        if (context == null || TextUtils.isEmpty(path) || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        File source = new File(path);
        if (!source.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample only while both sides stay at or above their limits. For example,
        // 4000x3000 with limits 1000x1000 stops at 2, because 3000/4 = 750 is under 1000.
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            return null;
        }
        // Capped at 1, so the picture is never enlarged. Continuing the example, the 2000x1500
        // decode gets min(0.5, 0.667) = 0.5, which gives 1000x750.
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // Recycles the old bitmap only when a separate one was made, so the bitmap kept is not
            // recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(context.getCacheDir(), "feedback_compress");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            bitmap.recycle();
            return null;
        }
        // The nanoTime part keeps the names of repeated calls apart.
        File out = new File(dir, "img_" + System.nanoTime() + "_" + maxWidth + "x" + maxHeight + ".jpg");
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                out.delete();
                return null;
            }
            return out;
        } catch (IOException e) {
            out.delete();
            return null;
        } finally {
            // Runs after the JPEG is written or has failed, so the bitmap is freed in both cases.
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
