/*
 * EditText that draws a dashed line under each text line except the last, using a paint built from
 * styled attributes. Both shorter constructors delegate to the three-argument one, so attributes
 * and the paint are set up on every construction path. onDraw skips drawing when the dash length
 * or line width is zero or less. Selection changes are forwarded to an optional listener.
 */
package com.ixdatra.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.ixdatra.R

class LineDividerEditText : AppCompatEditText {

    /**
     * Lateinit, but always assigned in initAttributes, which every constructor reaches, so it is
     * ready before onDraw.
     */
    lateinit var mLinePaint: Paint
    var lineWidth = 0
    var lineColor = 0
    var dashLength = 0
    var gapLength = 0
    private var selectionListener: OnSelectionChangeListener? = null
    lateinit var mRect: Rect

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(attrs, defStyleAttr)
    }

    fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.LineDividerEditText, defStyleAttr, 0
        )
        // Attributes are read by raw index, so they depend on the order of entries in
        // R.styleable.LineDividerEditText. The default of 0 gives a transparent color, and a width
        // of 0 turns drawing off.
        lineColor = typedArray.getColor(0, 0)
        lineWidth = typedArray.getDimensionPixelSize(3, 0)
        dashLength =
            typedArray.getDimensionPixelSize(2, 0)
        gapLength = typedArray.getDimensionPixelSize(1, 0)
        typedArray.recycle()
        mRect = Rect()
        mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // 设置画笔属性
        mLinePaint.color = lineColor
        mLinePaint.style = Paint.Style.STROKE
        mLinePaint.strokeWidth = lineWidth.toFloat()
        // 设置线条效果为虚线
        mLinePaint.pathEffect = DashPathEffect(
            floatArrayOf(
                dashLength.toFloat(),
                gapLength.toFloat()
            ), 0f
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With the defaults of 0 nothing is drawn, which avoids stroking a dash pattern that has
        // zero-length intervals.
        if (dashLength <= 0 || lineWidth <= 0) {
            return
        }
        canvas?.let {
            val lineCount = lineCount
            for (i in 0 until lineCount - 1) {
                getLineBounds(i, mRect)
                val startX = mRect.left.toFloat()
                // Worked example: bottom 100, lineSpacingExtra 8f and lineWidth 3 give 100 - 4 - 1
                // = 95, because lineWidth / 2 is integer division. This puts the stroke inside the
                // extra line spacing.
                val startY =
                    (mRect.bottom.toFloat() - lineSpacingExtra / 2 - lineWidth / 2).toFloat()
                val endX = mRect.right.toFloat()
                val endY =
                    (mRect.bottom.toFloat() - lineSpacingExtra / 2 - lineWidth / 2).toFloat()
                it.drawLine(startX, startY, endX, endY, mLinePaint)
            }
        }
    }


    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // The safe call also covers selection events raised during the super constructor, before
        // the listener field is initialised.
        selectionListener?.onChange(selStart, selEnd)
    }

    fun setOnSelectionChangeListener(listener: OnSelectionChangeListener?) {
        this.selectionListener = listener
    }

    interface OnSelectionChangeListener {
        fun onChange(selectStart: Int, selectEnd: Int)
    }
}
