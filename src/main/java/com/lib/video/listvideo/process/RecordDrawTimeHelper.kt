/*
 * Measures how long a draw-page short drama is watched, using SharedPreferences entries named by a
 * prefix plus a caller-given suffix. saveFirstPlayTime stores the start timestamp.
 * reportDrawPlayTime later reads it, sets it back to 0, adds the elapsed span to a running total,
 * and sends that span as a statistics event and, when a databox is present, as a behavioral
 * report. The start must be saved before the report call, and each saved start produces at most
 * one report because it is zeroed when read.
 */
package com.lib.video.listvideo.process

import android.text.TextUtils
import app.common.Logger
import app.statistics.StatisticsEvent
import app.statistics.StatisticsService
import com.melvinex.core.repository.prefs.SharedPrefAccessor
import com.lib.video.bean.TheaterDrawData
import com.lib.video.statics.BehavioralStaticDataBean
import com.lib.video.statics.Extend
import report.behavior.BehavioralReporter

class RecordDrawTimeHelper {
    companion object {

        /**
         * These prefixes differ from RecordEpisodeTimeHelper's, so the two timers never share
         * entries for the same suffix.
         */
        const val firstPlayTimestampPrefix = "draw_short_first_play_timestamp_"
        const val totalPlayTimeKeyPrefix = "draw_short_total_play_time_key_"

        /**
         * Writing 0 marks that no start is recorded; the report step treats a 0 start as absent.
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
            // With an empty suffix every title would share the bare prefix key, so the write is
            // skipped.
            if (TextUtils.isEmpty(suffix)) {
                Logger.log("RecordDrawTimeHelper suffix is empty")
                return
            }
            SharedPrefAccessor.getInstance()
                .saveLong(firstPlayTimestampPrefix + suffix, timestamp)
        }


        // 记录短剧结束播放的时间
        fun reportDrawPlayTime(
            suffix: String = "",
            titleValue: String? = "",
            mDrawData: TheaterDrawData? = null
        ) {
            if (TextUtils.isEmpty(suffix)) {
                Logger.log("RecordDrawTimeHelper suffix is empty")
                return
            }
            val startTime = getFirstPlayTime(suffix)
            // The start is cleared before the checks, so a second report without a new start finds
            // 0 and sends nothing.
            resetFirstPlayTime(suffix)
            val endTime = System.currentTimeMillis()
            val gasTime = endTime - startTime
            // Example: a start of 1000 and a current time of 4500 give 3500 ms, which is added to
            // the total and reported. A zero start, or a clock that moved back, only logs.
            if (startTime > 0L && gasTime > 0L) {
                // The total accumulates across sessions for this suffix and is never reset in this
                // class.
                val totalPlayTime = SharedPrefAccessor.getInstance().getLong(
                    totalPlayTimeKeyPrefix + suffix,
                    0L
                ) + gasTime
                SharedPrefAccessor.getInstance()
                    .saveLong(totalPlayTimeKeyPrefix + suffix, totalPlayTime)

                Logger.log("draw武林榜统计上报剧集时间: ${titleValue} ${gasTime} ")
                // 上报播放结束时长
                val playTimeEvent = StatisticsEvent().apply {
                    propEvent = "click"
                    type = "pause"
                    pageName = "draw_page"
                    position = "preferred"
                    column1 = titleValue
                    column2 = suffix
                    // column3 carries the elapsed milliseconds as text; column2 carries the
                    // suffix.
                    column3 = gasTime.toString()
                }
                StatisticsService.sendEvent(playTimeEvent)

                mDrawData?.let {
                    Logger.log("draw算法统计上报剧集时间: ${titleValue} ${gasTime} ${it.databox}  ")
                    // The behavioral report is sent only with a non-empty databox; a null
                    // mDrawData only logs.
                    if (!TextUtils.isEmpty(it.databox)) {
                        BehavioralReporter.report(
                            BehavioralStaticDataBean.build {
                                moduleId = "playlet_draw"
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
                } ?: run {
                    Logger.log("draw算法统计上报剧集时间 is empty $titleValue")
                }

            } else {
                Logger.log("RecordDrawTimeHelper startTime/gasTime ${startTime} $gasTime")
            }
        }
    }
}
