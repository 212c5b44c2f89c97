/*
 * Declares callbacks for a confirmed single tap and a shown press at an item position, plus raw
 * touch events.
 */
package com.lib.video.listvideo.listener;

import android.view.MotionEvent;

public interface OnRecyclerViewItemClickListener {
    /**
     * single click
     */
    void onSingleTapConfirmed(int position);

    void onTouchEvent(MotionEvent event);

    void onShowPress(int position);
}
