package com.ixdatra.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ixdatra.R

/**
 * 通用圆角矩形的 ImageView
 */
class RoundedCornerImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var cornerRadius: Float  // 圆角大小
    private val clipPath: Path  // 裁剪区域
    private var bounds: RectF? = null // 矩形区域

    init {
        // 获取圆角大小属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerImageView)
        // Index 0 is the first attribute of the RoundedCornerImageView styleable; if it is unset
        // the radius falls back to 10 px.
        cornerRadius = a.getDimension(0, 10f)
        // The TypedArray must be recycled once the value is read.
        a.recycle()
        clipPath = Path()
    }

    override fun onDraw(canvas: Canvas) {
        // The bounds are created at the first draw and are updated to the current width and
        // height on every draw.
        if (bounds == null) {
            bounds = RectF()
        }
        bounds!!.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds!!, cornerRadius, cornerRadius, Path.Direction.CW) // 创建圆角矩形
        // The clip is set before super.onDraw so the image is drawn only inside the rounded
        // rectangle.
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

}
