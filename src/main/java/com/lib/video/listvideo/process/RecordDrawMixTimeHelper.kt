/*
 * Measures play time per key suffix through SharedPreferences: a caller stores the first-play
 * timestamp, and `reportPlayDuration` later reads it, clears it, and adds the elapsed time to a
 * running total. Each measured span is also sent as a statistics event and, when the item carries
 * a databox, as a behavioral report. Start and total are stored under separate keys built from the
 * two prefixes plus the suffix. Because the start is cleared on every report, a second report
 * without a new save has nothing to add.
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

class RecordDrawMixTimeHelper {
    companion object {

        const val firstPlayTimestampPrefix: String = "mix_draw_short_first_play_timestamp_"
        const val totalPlayTimeKeyPrefix: String = "mix_draw_short_total_play_time_key_"

        /**
         * Writing 0 marks no pending start, matching the default that getFirstPlayTime returns for
         * a missing key.
         */
        fun clearFirstPlayTime(suffix: String) {
            saveFirstPlayTime(0, suffix)
        }

        fun getFirstPlayTime(suffix: String): Long {
            return SharedPrefAccessor.getInstance()
                .getLong("$firstPlayTimestampPrefix$suffix", 0)
        }

        fun saveFirstPlayTime(time: Long, suffix: String) {
            // An empty suffix would make the bare prefix a key shared by all items, so the write
            // is skipped; clearFirstPlayTime is also a no-op in that case.
            if (TextUtils.isEmpty(suffix)) {
                Logger.info("RecordDrawMixTimeHelper suffix is empty")
                return
            }
            SharedPrefAccessor.getInstance().saveLong("$firstPlayTimestampPrefix$suffix", time)
        }

        // Adds the time since the first play to the stored total and reports it
        fun reportPlayDuration(
            suffix: String = "",
            titleValue: String? = "",
            mDrawData: TheaterDrawData? = null
        ) {
            if (TextUtils.isEmpty(suffix)) {
                Logger.info("RecordDrawMixTimeHelper suffix is empty")
                return
            }
            val startTime = getFirstPlayTime(suffix)
            // The start is cleared before the checks, so even a rejected span cannot be counted
            // twice by a later report.
            clearFirstPlayTime(suffix)
            val gasTime = System.currentTimeMillis() - startTime
            // startTime 0 means no start was saved, and gasTime would then be the whole clock
            // value. A start of 1,000,000 with a current time of 1,045,000 gives gasTime 45,000,
            // which is added to the total. A negative gap from a clock change is dropped.
            if (startTime > 0 && gasTime > 0) {
                var totalPlayTime = SharedPrefAccessor.getInstance()
                    .getLong("$totalPlayTimeKeyPrefix$suffix", 0)

                totalPlayTime += gasTime
                SharedPrefAccessor.getInstance()
                    .saveLong("$totalPlayTimeKeyPrefix$suffix", totalPlayTime)

                Logger.info("drawMix算法统计上报剧集时间: $titleValue $gasTime ")
                val statisticsEvent = StatisticsEvent()
                statisticsEvent.setPropEvent("click")
                statisticsEvent.setType("pause")
                statisticsEvent.setPageName("draw_page")
                statisticsEvent.setPosition("Mixed")
                statisticsEvent.setColumn1(titleValue)
                statisticsEvent.setColumn2(suffix)
                statisticsEvent.setColumn3(gasTime.toString())
                StatisticsService.sendEvent(statisticsEvent)

                // The behavioral report goes out only when item data is given and its databox is
                // non-empty.
                if (mDrawData != null) {
                    val databox = mDrawData.databox
                    if (!TextUtils.isEmpty(databox)) {
                        BehavioralReporter.report(
                            BehavioralStaticDataBean.build {
                                moduleId = "playmix_draw"
                                bhvType = "play"
                                bhvValue = gasTime.toString()
                            },
                            Extend.build {
                                itemId = mDrawData.itemId
                                this.databox = mDrawData.databox
                                title = mDrawData.title
                            }
                        )
                    }
                }
                return
            }
            // Reached only when nothing was recorded, which logs the rejected values.
            Logger.info("RecordDrawMixTimeHelper startTime/gasTime $startTime $gasTime")
        }
    }
}
