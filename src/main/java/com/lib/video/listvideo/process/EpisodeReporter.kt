/*
 * Records that an episode is being played. It first reports how far the current play URL had
 * progressed, using the position held in ProgressCache. It then broadcasts the serial id over
 * RxBus, and finally stores the episode as the last-played theater and marks its sequence as
 * viewed in local storage. When episode data is missing, the values fall back to serial 0,
 * sequence 1, total 0 and empty strings, so every call still runs.
 */
package com.lib.video.listvideo.process

import app.common.Logger
import com.melvinex.core.framework.RxBus
import com.lib.video.bean.EpisodeDrawData
import com.lib.video.bean.SimpleTheater
import com.lib.video.event.SerialIdHolder
import com.lib.video.event.TheaterEventReportUtil
import theater.local.TheaterLocalStore

class EpisodeReporter {
    companion object {
        fun report(episodeDrawData: EpisodeDrawData) {
            val serialId = episodeDrawData.episodeData?.serialId ?: 0L
            val sequence = episodeDrawData.episodeData?.sequence ?: 1
            val total = episodeDrawData.episodeData?.total ?: 0
            val title = episodeDrawData.episodeData?.title ?: ""
            val coverUrl = episodeDrawData.episodeData?.coverUrl ?: ""
            val playUrl = episodeDrawData.episodeData?.playUrl ?: ""

            // The duration report reads the same episode data with the same fallbacks, and it runs
            // before the local store is updated.
            reportPlayDuration(episodeDrawData)

            RxBus.getInstance().post(SerialIdHolder(serialId.toString()))


            val simpleTheater = SimpleTheater(
                serialId = serialId,
                sequence = sequence,
                total = total,
                title = title,
                coverUrl = coverUrl
            )
            TheaterLocalStore.saveLastPlayTheater(simpleTheater)
            TheaterLocalStore.addEpisodeViewSequence(sequence, serialId)
        }

        fun reportPlayDuration(episodeDrawData: EpisodeDrawData) {
            val serialId = episodeDrawData.episodeData?.serialId ?: 0L
            val sequence = episodeDrawData.episodeData?.sequence ?: 1
            val title = episodeDrawData.episodeData?.title ?: ""
            val playUrl = episodeDrawData.episodeData?.playUrl

            // The saved position is looked up by the play URL's path; when nothing is cached or
            // playUrl is null, 0 ms is reported.
            val milliseconds = ProgressCache.getProgress(playUrl)

            Logger.log("记录播放时长:$serialId $title $sequence  $milliseconds")
            TheaterEventReportUtil.reportViewHistory(
                serialId,
                sequence,
                milliseconds ?: 0L
            )
        }
    }
}
