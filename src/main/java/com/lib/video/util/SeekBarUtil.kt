/*
 * Widens a SeekBar's touch area by taking over touches on its parent view and re-dispatching each
 * one to the SeekBar, with x shifted left by extraPadding. For example, with a padding of 20, a
 * touch at x=120 on the parent reaches the bar as x=100.
 */
package com.lib.video.util

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar

object SeekBarUtil {

    @SuppressLint("ClickableViewAccessibility")
    fun setTouchDelegate(
        seekBar: SeekBar,
        extraPadding: Int = 0
    ) {
        // If the parent is not a View, the cast throws, the exception is swallowed and no listener
        // is installed.
        try {
            val parent = seekBar.parent
            (parent as View).setOnTouchListener { v, event ->
                val adjustedEvent = MotionEvent.obtain(
                    event.downTime,
                    event.eventTime,
                    event.action,
                    event.x - extraPadding,
                    event.y,
                    event.metaState
                )
                seekBar.dispatchTouchEvent(adjustedEvent)
                // The copy from obtain is recycled right after dispatch, and returning true
                // consumes every parent touch.
                adjustedEvent.recycle()
                true
            }
        } catch (e: Exception) {
        }
    }
}
