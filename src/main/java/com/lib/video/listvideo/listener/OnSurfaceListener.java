/*
 * Reports a Surface's creation, size change and destruction, each tagged with the item position it
 * belongs to.
 */
package com.lib.video.listvideo.listener;

import android.view.Surface;

public interface OnSurfaceListener {

    void onSurfaceCreate(int position, Surface surface);

    void onSurfaceChanged(int position, int width, int height);

    void onSurfaceDestroyed(int position);

}
