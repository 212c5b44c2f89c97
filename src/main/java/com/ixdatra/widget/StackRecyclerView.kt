/*
 * Decides, for each touch event, whether the parent may intercept: mostly vertical drags go to the
 * parent, and other gestures stay with this list.
 */
package com.ixdatra.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class StackRecyclerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr:Int = 0) : RecyclerView(context, attributeSet,defStyleAttr) {//处理 recyclerview 与父布局的滑动冲突

    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Each event starts by blocking the parent, so down, up and cancel leave it blocked.
        parent.requestDisallowInterceptTouchEvent(true)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Compares vertical with horizontal travel from the down point; e.g. from
                // (100,100) to (110,140), 40 > 10, so the parent may intercept. Equal travel
                // counts as horizontal.
                if (downY - ev.y > Math.abs(downX - ev.x) || ev.y - downY > Math.abs(downX - ev.x)) {
                    //如果是上下滑动则允许父布局拦截事件
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    //如果是左右滑动则禁止父布局拦截，由自身处理
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
