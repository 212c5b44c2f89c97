package app.playback

import app.statistics.StatisticsEvent
import app.statistics.StatisticsService

/**
 * Play-time spans of the drama feed (draw page): play and continue open a span for a video, pause and
 * completion close it and report how long it played. A stop for another video than the open one, or
 * with no span open, reports nothing.
 */
object VideoPlayTracker {

    private var videoId: String? = null
    private var startTime = 0L

    @Synchronized
    fun onPlayStart(time: Long, id: String?) {
        videoId = id
        startTime = time
    }

    @Synchronized
    fun onPlayStop(id: String?, title: String?) {
        if (videoId == null || videoId != id) {
            return
        }
        val duration = System.currentTimeMillis() - startTime
        videoId = null
        StatisticsService.sendEvent(
            StatisticsEvent()
                .setPropEvent("play_time")
                .setPageName("feed_page")
                .setColumn1(title)
                .setColumn2(id)
                .setColumn5(duration.toString())
        )
    }
}
