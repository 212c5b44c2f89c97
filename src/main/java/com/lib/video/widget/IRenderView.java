/*
 * Abstracts a render view: it exposes its View and lets callers register for Surface creation,
 * size change and destruction callbacks.
 */
package com.lib.video.widget;

import android.view.Surface;
import android.view.View;

public interface IRenderView {
    interface IRenderCallback {
        void onSurfaceCreate(Surface surface);
        void onSurfaceChanged(int width, int height);
        void onSurfaceDestroyed();
    }

    View getView();

    void addRenderCallback(final IRenderCallback callback);
}
