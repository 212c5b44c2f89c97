/*
 * Measures how long a play-page short drama is watched, keyed by serial id in SharedPreferences.
 * saveFirstPlayTime stores the start timestamp. reportEpisodeTotalTime reads it, zeroes it, adds
 * the elapsed span to a per-serial running total, and sends that span as a statistics event and,
 * when the bean has a databox, as a behavioral report. A start must be saved first, and each start
 * yields at most one report.
 */
package com.lib.video.listvideo.process

import android.text.TextUtils
import app.common.Logger
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import com.melvinex.core.repository.prefs.SharedPrefAccessor
import com.lib.video.bean.EpisodeDrawBean
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import report.behavior.BehavioralReporter

class RecordEpisodeTimeHelper {
    companion object {

        /**
         * These prefixes keep this timer's entries apart from RecordDrawTimeHelper's for the same
         * id.
         */
        const val firstPlayTimestampPrefix = "short_first_play_timestamp_"
        const val totalPlayTimeKeyPrefix = "short_total_play_time_key_"

        /**
         * A stored 0 is read as "no start recorded" by the report step.
         */
        fun resetFirstPlayTime(suffix: String) {
            saveFirstPlayTime(0, suffix)
        }

        fun getFirstPlayTime(suffix: String): Long {
            return SharedPrefAccessor.getInstance()
                .getLong(firstPlayTimestampPrefix + suffix, 0L)
        }


        // 记录短剧开始播放的时间
        fun saveFirstPlayTime(timestamp: Long, suffix: String) {
            // An empty suffix is rejected so entries never fall back to the bare prefix key.
            if (TextUtils.isEmpty(suffix)) {
                Logger.log("recordStartEpisodeTime suffix is empty")
                return
            }
            SharedPrefAccessor.getInstance()
                .saveLong(firstPlayTimestampPrefix + suffix, timestamp)
        }


        // 记录短剧结束播放的时间
        fun reportEpisodeTotalTime(
            serialId: String,
            titleValue: String? = "",
            episodeDrawBean: EpisodeDrawBean? = null
        ) {
            if (TextUtils.isEmpty(serialId)) {
                Logger.log("reportEpisodeTotalTime suffix is empty")
                return
            }
            val startTime = getFirstPlayTime(serialId)
            // Zeroing before the checks stops a repeated call from reporting the same span twice.
            resetFirstPlayTime(serialId)
            val endTime = System.currentTimeMillis()
            val gasTime = endTime - startTime
            // Example: a start of 2000 and a current time of 9000 report 7000 ms. A missing start
            // or a negative span only logs.
            if (startTime > 0L && gasTime > 0L) {
                // The total keeps growing across sessions for this serial id.
                val totalPlayTime = SharedPrefAccessor.getInstance().getLong(
                    totalPlayTimeKeyPrefix + serialId,
                    0L
                ) + gasTime
                SharedPrefAccessor.getInstance()
                    .saveLong(totalPlayTimeKeyPrefix + serialId, totalPlayTime)

                Logger.log("算法统计上报剧集时间: ${titleValue} ${gasTime} ")
                // 上报播放结束时长
                val playTimeEvent = StatisticsEvent().apply {
                    propEvent = "click"
                    type = "pause"
                    // The page name and position mark this as the play page, apart from the draw
                    // page's values.
                    pageName = "play_page"
                    position = "play"
                    column1 = titleValue
                    column2 = serialId
                    column3 = gasTime.toString()
                }
                StatisticsService.sendEvent(playTimeEvent)

                // Unlike RecordDrawTimeHelper, a null bean is skipped without a log.
                episodeDrawBean?.let {
                    if (!TextUtils.isEmpty(it.databox)) {
                        BehavioralReporter.report(
                            BehavioralStaticDataBean.build {
                                moduleId = "playlet_play"
                                bhvType = "play"
                                bhvValue = gasTime.toString()
                            },
                            Extend.build {
                                itemId = it.itemId
                                databox = it.databox
                                title = it.title
                            }
                        )
                    }
                }
            } else {
                Logger.log("reportEpisodeTotalTime startTime/gasTime ${startTime} $gasTime")
            }
        }
    }
}
