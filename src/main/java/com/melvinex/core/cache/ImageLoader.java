/*
 * Contract ImageService calls into. It is package-private, so only classes in this package
 * implement it.
 */
package com.melvinex.core.cache;

import android.content.Context;
import android.graphics.Bitmap;

interface ImageLoader {

    Bitmap getBitmap(Context context, String url, boolean fromCache);

    void load(ImageLoadBuilder loadBuilder);

    void pauseTag(Context context, String tag);

    void resumeTag(Context context, String tag);
}
