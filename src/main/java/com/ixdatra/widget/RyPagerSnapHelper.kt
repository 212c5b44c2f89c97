/*
 * Snaps a RecyclerView so that the child whose decorated start edge lies nearest the padded start
 * lands exactly on that edge. findSnapView picks that child along the scrolling axis, and
 * calculateDistanceToFinalSnap returns how far each axis must scroll to line it up. Both use
 * per-axis OrientationHelper instances that are cached and rebuilt when the layout manager
 * changes.
 */
package com.ixdatra.widget

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import kotlin.math.abs

open class RyPagerSnapHelper : PagerSnapHelper() {
    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    /**
     * The result is positive when the view starts after the padded start, so scrolling forward by
     * it brings the view flush; e.g. a start of 120 with padding 20 gives 100.
     */
    private fun distanceToStart(targetView: View, helper: OrientationHelper): Int {
        return helper.getDecoratedStart(targetView) - helper.startAfterPadding
    }

    /**
     * Only attached children are scanned. With none it returns null, and on a tie the strict
     * comparison keeps the earlier child.
     */
    private fun findClosestView(layoutManager: LayoutManager, helper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }
        var closestView: View? = null
        var minDistance = Int.MAX_VALUE
        val padding = helper.startAfterPadding
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val distance = abs(helper.getDecoratedStart(child) - padding)
            if (distance < minDistance) {
                minDistance = distance
                closestView = child
            }
        }
        return closestView
    }

    /**
     * An axis the layout manager cannot scroll gets 0, so only the scrollable axis moves.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager))
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager))
        } else {
            out[1] = 0
        }
        return out
    }

    override fun findSnapView(layoutManager: LayoutManager): View? {
        // Vertical is checked first, so a manager that scrolls both ways snaps by vertical
        // positions only.
        return if (layoutManager.canScrollVertically()) {
            findClosestView(layoutManager, getVerticalHelper(layoutManager))
        } else if (layoutManager.canScrollHorizontally()) {
            findClosestView(layoutManager, getHorizontalHelper(layoutManager))
        } else {
            null
        }
    }

    /**
     * The cached helper belongs to one layout manager; without this check a swapped manager would
     * be measured through the old one.
     */
    private fun getHorizontalHelper(layoutManager: LayoutManager): OrientationHelper {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        } else {
            if (horizontalHelper!!.layoutManager !== layoutManager) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
        }
        return horizontalHelper!!
    }

    private fun getVerticalHelper(layoutManager: LayoutManager): OrientationHelper {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        } else {
            if (verticalHelper!!.layoutManager !== layoutManager) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
        }
        return verticalHelper!!
    }
}
