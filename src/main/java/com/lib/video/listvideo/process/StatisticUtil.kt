package com.lib.video.listvideo.process

import android.os.SystemClock
import app.common.Logger
import com.lib.video.bean.EpisodeDrawData

/**
 * Watch records of the episode page. An episode's watching is recorded when it stops playing
 * (pause, page left, app in background) if it was started before: EpisodeReporter then keeps it as
 * last played and watched, and reports the view with its play position.
 */
object StatisticUtil {

    private val startTimes = HashMap<String, Long>()

    fun recordVideoPlayDurationWithStart(episodeDrawData: EpisodeDrawData) {
        val key = keyOf(episodeDrawData) ?: return
        startTimes[key] = SystemClock.elapsedRealtime()
    }

    fun recordVideoPlayDurationWithPause(episodeDrawData: EpisodeDrawData) {
        val key = keyOf(episodeDrawData) ?: return
        val start = startTimes[key] ?: return
        Logger.log("episode $key stopped after ${SystemClock.elapsedRealtime() - start} ms")
        EpisodeReporter.report(episodeDrawData)
    }

    /** Ad pages carry no episode and are not recorded. */
    private fun keyOf(episodeDrawData: EpisodeDrawData): String? {
        val episode = episodeDrawData.episodeData ?: return null
        return "${episode.serialId}_${episode.sequence}"
    }
}
