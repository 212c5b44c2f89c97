/*
 * Clips the image to a rounded rectangle that fills the whole view, then lets the base image view
 * draw inside that clip. The corner radius is read once from the styled attributes when the view
 * is built, and the same Path object is rebuilt on each draw.
 */
package com.lib.video.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.video.library.R

class RoundedRadiusImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var cornerRadius = 0f
    private var rect: RectF? = null
    private val path = Path()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.video_RoundedCornerImageView)
        // getDimension returns the fallback as given, without converting it, so a view with no
        // corner_radius attribute gets a 10-pixel radius.
        cornerRadius = array.getDimension(R.styleable.video_RoundedCornerImageView_corner_radius, 10f)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // Created on first draw and refreshed on every draw with the current width and height.
        if (rect == null) {
            rect = RectF()
        }
        rect!!.set(0f, 0f, width.toFloat(), height.toFloat())

        path.reset()
        path.addRoundRect(rect!!, cornerRadius, cornerRadius, Path.Direction.CW)
        // The clip applies only to drawing that follows it, so it has to come before super.onDraw
        // to mask the image.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
