package com.lib.video.widget.bottom

import android.app.Activity

/**
 * Heights of the bottom sheets, as parts of the screen height.
 */
object BottomSheetDelegate {

    private const val MIN_PEEK_RATIO = 0.4f
    private const val MAX_HEIGHT_RATIO = 0.8f
    private const val EPISODE_POP_RATIO = 0.7f
    private const val REPORT_POP_RATIO = 0.75f

    /** Height a sheet first opens at. */
    fun getMinPeekHeight(activity: Activity): Int = getMinCustomPeekHeight(activity, MIN_PEEK_RATIO)

    /** Tallest a sheet may grow. */
    fun getMaxHeight(activity: Activity): Int = getMinCustomPeekHeight(activity, MAX_HEIGHT_RATIO)

    /** Height of the episode picker. */
    fun getEpisodePopPeekHeight(activity: Activity): Int = getMinCustomPeekHeight(activity, EPISODE_POP_RATIO)

    /** Height of the report sheet. */
    fun getReportPopPeekHeight(activity: Activity): Int = getMinCustomPeekHeight(activity, REPORT_POP_RATIO)

    /** ratio of the screen height, in pixels (0.5f gives half the screen). */
    fun getMinCustomPeekHeight(activity: Activity, ratio: Float): Int {
        val screenHeight = activity.resources.displayMetrics.heightPixels
        return (screenHeight * ratio).toInt()
    }
}
