/*
 * Describes one recommended serial as read from JSON through Gson, combining its metadata, play,
 * like and collect counters, the viewer's like and collect flags, and a play URL. Annotated
 * properties take snake_case keys such as updata_time; the rest, such as vid and sequence, use
 * their own names as keys.
 */
package com.lib.video.bean

import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

/**
 * Parameters without defaults, such as vid, total and currentTotal, must be passed whenever an
 * instance is built in Kotlin code; channel and sequence accept null.
 */
data class RecommendTheaterData(@SerializedName("serial_id") var serialId: Long,
                                var title: String = "",
                                var introduction: String = "",
                                @SerializedName("cover_url") var coverUrl: String = "",
                                var total: Int,
                                @SerializedName("is_finished") var isFinished: Int = 1,
                                var categories: List<String> = emptyList(),
                                var channel: String?,
                                @SerializedName("updata_time") var updataTime: String = "",
                                @SerializedName("item_id") var itemId: String = "",
                                @SerializedName("databox") var databox: String = "",
                                @SerializedName("play_total") var playTotal: Long = 0,
                                @SerializedName("like_total") var likeTotal: Long = 0,
                                @SerializedName("collect_total") var collectTotal: Long = 0,
                                var sequence: Int?,
                                @SerializedName("is_like") var isLike: Boolean,
                                @SerializedName("is_collect") var isCollect: Boolean,
                                var vid: String,
                                @SerializedName("play_url") var playUrl: String = "",
                                @SerializedName("current_total") var currentTotal: Int) : DTOBaseModel() {
    // Returns true whatever the field values, so no entry is reported as unavailable.
    override fun isAvailable(): Boolean {
        return true
    }
}
